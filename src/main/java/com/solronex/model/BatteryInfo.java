package com.solronex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {

	public static int currentBatteryPlugged = 0;
	public static int currentBatteryHealth = BatteryManager.BATTERY_HEALTH_UNKNOWN;
	/** Whole degrees Celsius. */
	public static int currentBatteryTemperature = 0;

	/**
	 * The charge, level / scale, of the sticky battery broadcast, refreshing the three fields from
	 * it; 0 before the system has sent one.
	 */
	public static float getBatteryEnergy(Context context) {
		// A null receiver registers nothing and only returns the last sticky broadcast.
		Intent intent = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			return 0;
		}
		currentBatteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		currentBatteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
				BatteryManager.BATTERY_HEALTH_UNKNOWN);
		// The extra is in tenths of a degree; integer division turns 305 into 30.
		currentBatteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Guards the division below against a zero or negative scale.
		if (scale <= 0) {
			return 0;
		}
		// A fraction from 0 to 1, not a percent: level 45 with scale 100 gives 0.45.
		return (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / scale;
	}
}
