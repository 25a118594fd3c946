package com.cynotro.tools.client.newlog;

import android.content.Context;

/**
 * Static entry point; every call goes through LogSaver's instance for that context.
 */
public class Logger {

	/**
	 * Writes one event line of these pairs to the event log.
	 */
	public static void log(Context context, NameValuePair... nameValuePairs) {
		LogSaver.getInstance(context).log(nameValuePairs);
	}
}
