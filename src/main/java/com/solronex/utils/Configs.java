package com.solronex.utils;

import android.content.Context;

/**
 * Holds the context whose resources XMUtils' time formatting reads.
 */
public class Configs {
	/**
	 * Null until init runs; static, so it lives as long as the process.
	 */
	public static Context ResourceContext = null;

	public static void init(Context context) {
		ResourceContext = context;
	}
}
