// Stand-in for com.umeng.update.UmengUpdateAgent, the update service of another company (Umeng).
// Called members only; nothing goes to the network.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	public static void update(Context context) {
		Log.v(TAG, "update");
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.v(TAG, "setUpdateOnlyWifi " + onlyWifi);
	}
}
