// Stand-in for com.umeng.analytics.MobclickAgent, the analytics service of another company (Umeng).
// The served com.umeng.umsdk:analytics lacks these old calls. Called members only; events are a
// log line, nothing goes to the network.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
		Log.v(TAG, "updateOnlineConfig");
	}

	public static void onError(Context context) {
		Log.v(TAG, "onError");
	}

	public static void onResume(Context context) {
		Log.v(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.v(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.v(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.v(TAG, "event " + eventId + " " + label);
	}

	public static void reportError(Context context, String error) {
		Log.v(TAG, "error " + error);
	}

	/**
	 * The online parameter as stored on the device (preferences "umeng_online_config"), else "".
	 */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, "");
	}
}
