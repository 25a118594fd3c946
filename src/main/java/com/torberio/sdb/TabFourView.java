package com.torberio.sdb;

import android.os.Handler;
import android.os.Looper;

/**
 * The fourth tab's refresh handler and reset flag, which the other tabs and XMUtils reach.
 */
public class TabFourView {

	/** Bound to the main looper: the app tab's loading thread may be the first to touch this class. */
	public static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Plain static field, not volatile; every class in the process shares it.
	 */
	public static boolean isReseting = false;
}
