// Stand-in for com.lmono.psdk.CounterService, the service of the push SDK that
// DownloadClickListener and ServicePendingIntentFactory start with the PushMessage under extra
// "PUSH". A plain Service.
package com.lmono.psdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CounterService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
