package com.torberio.sdb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solronex.data.MainSharedPreferences;
import com.solronex.utils.StatUtils;

/**
 * Runs while the app is started; it records that state and starts the battery listener.
 */
public class MainService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs only when the service is created; later startService calls do not repeat these
		// steps.
		MainSharedPreferences.getInstance(this).setStartedState(true);
		StatUtils.changeStartedState(this, true);
		startService(new Intent(this, ReceiveBroadcastService.class));
	}
}
