package com.torberio.sdb;

import android.os.Handler;
import android.os.Looper;

/**
 * What other parts reach of the fourth tab, which is not in this code: its refresh handler and
 * its reset flag.
 */
public class TabFourView {

	/** Bound to the main looper: the app tab's loading thread may be the first to touch this class. */
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static boolean isReseting = false;
}
