package com.solronex.model;

import android.content.Context;
import android.content.Intent;

import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.utils.StatUtils;
import com.solronex.utils.XMUtils;

public class ModeManager {

	/**
	 * Applies the mode's seven settings to the device, makes it the current mode and tells the
	 * views.
	 */
	public static void setMode(Context context, int mode) {
		ModeStatus status = ModeStatus.getMode(context, mode);
		SwitcherManager switcher = SwitcherManager.getInstance(context);
		// All seven settings are applied before the mode is stored or announced.
		switcher.setBrightness(status.brightness);
		switcher.setLockScreen(status.standTime);
		switcher.setGPRS(status.gprs);
		switcher.setWifi(status.wifi);
		switcher.setBluetooth(status.bluetooth);
		switcher.setSync(status.sync);
		switcher.setTouchVibrator(status.touch);

		// Stored before the broadcast, so receivers that read getCurMode see the new mode.
		SettingProvide.getInstance(context).setCurMode(mode);
		StatUtils.changeModeEvent(context, mode);
		context.sendBroadcast(new Intent("com.solronex.action.SDB_MODE_CHANGED"));
		XMUtils.refreshAllView(context);
	}
}
