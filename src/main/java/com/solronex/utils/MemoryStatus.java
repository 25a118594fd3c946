package com.solronex.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryStatus {

	/**
	 * Available memory as a share of the total, 0..1; 0 when the total is unknown.
	 */
	public static double getAvailableMemoryRate(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Without this a zero total gives NaN or infinity; e.g. 1 GB free of 4 GB gives 0.25.
		if (info.totalMem <= 0) {
			return 0;
		}
		return (double) info.availMem / info.totalMem;
	}
}
