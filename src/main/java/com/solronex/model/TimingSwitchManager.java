package com.solronex.model;

import android.content.Context;

public class TimingSwitchManager {

	/**
	 * Called once per new version (XMUtils.showNewDialog). The timing switch itself is not part of
	 * this code, so there is nothing to set up.
	 */
	public static void initSwitchMode(Context context) {
	}
}
