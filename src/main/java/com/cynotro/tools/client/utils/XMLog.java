package com.cynotro.tools.client.utils;

import android.util.Log;

public class XMLog {
	private static final String TAG = "XMLog";

	/**
	 * Verbose level, under the one tag "XMLog" for all callers.
	 */
	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
