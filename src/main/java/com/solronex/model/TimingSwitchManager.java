package com.solronex.model;

import android.content.Context;

/**
 * Has no state; initSwitchMode does nothing, so repeated calls change nothing.
 */
public class TimingSwitchManager {

	/**
	 * Called once per new version (XMUtils.showNewDialog). No timing switch is kept, so there is
	 * nothing to set up.
	 */
	public static void initSwitchMode(Context context) {
	}
}
