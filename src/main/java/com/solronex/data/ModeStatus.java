package com.solronex.data;

import android.content.Context;

/**
 * The seven settings a mode applies. Ids -4..-1 are the built-in modes, 1..n the user's own, and
 * 0 means no mode: the device as it is.
 */
public class ModeStatus {

	public int id;
	/** -1 automatic, else 0..255. */
	public int brightness = -1;
	/** Screen-off time in seconds, -1 never. */
	public int standTime = 60;
	public boolean gprs;
	public boolean wifi;
	public boolean bluetooth;
	public boolean sync;
	public boolean touch;

	private static ModeStatus preset(int id, int brightness, int standTime, boolean gprs,
			boolean wifi, boolean bluetooth, boolean sync, boolean touch) {
		ModeStatus mode = new ModeStatus();
		mode.id = id;
		mode.brightness = brightness;
		mode.standTime = standTime;
		mode.gprs = gprs;
		mode.wifi = wifi;
		mode.bluetooth = bluetooth;
		mode.sync = sync;
		mode.touch = touch;
		return mode;
	}

	public static ModeStatus getMode(Context context, int id) {
		switch (id) {
		case -4: // ordinary
			// Arguments in order: brightness, standTime, gprs, wifi, bluetooth, sync, touch. Here
			// that is automatic brightness, 60 s, and everything on but Bluetooth.
			return preset(id, -1, 60, true, true, false, true, true);
		case -3: // standby: data kept for messages, the rest off
			return preset(id, 50, 30, true, false, false, false, false);
		case -2: // night
			return preset(id, 20, 15, false, false, false, false, false);
		case -1: // off-net
			return preset(id, 80, 30, false, false, false, false, false);
		case 0:
			// The field defaults: brightness -1, 60 s, all five switches false.
			return getDefMode();
		default:
			// A user mode reads its stored values; unstored ones fall back to -1, 60 and false.
			SettingProvide sp = SettingProvide.getInstance(context);
			return preset(id, sp.getMyModeBrightness(id), sp.getMyModeStandTime(id),
					sp.getMyModeGPRS(id), sp.getMyModeWifi(id), sp.getMyModeBlue(id),
					sp.getMyModeSync(id), sp.getMyModeTouch(id));
		}
	}

	public static ModeStatus getDefMode() {
		ModeStatus mode = new ModeStatus();
		mode.id = 0;
		return mode;
	}
}
