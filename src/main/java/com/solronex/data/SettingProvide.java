package com.solronex.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.torberio.sdb.R;

/**
 * The app's settings: the current mode, the names and seven settings of the user's own modes
 * (ids 1..getMyModeNum()), and a few values other parts remember.
 */
public class SettingProvide {

	private Context context;
	private SharedPreferences sp;

	/**
	 * The context is needed only for the built-in mode names.
	 */
	private SettingProvide(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static SettingProvide getInstance(Context context) {
		// A new wrapper on each call; all of them read the same "settings" file.
		return new SettingProvide(context);
	}

	private void putInt(String key, int value) {
		// Each setter commits on its own, so every call is a separate synchronous write.
		sp.edit().putInt(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getCurMode() {
		// Before any mode has been chosen, this is 1, the first of the user's own modes.
		return sp.getInt("cur_mode", 1);
	}

	public void setCurMode(int mode) {
		putInt("cur_mode", mode);
	}

	/**
	 * Built-in modes (negative ids) have fixed names; a mode of the user's own has the stored
	 * name, or null before it is named.
	 */
	public String getModeName(int mode) {
		switch (mode) {
		case -4:
			return context.getString(R.string.mode_name_ordinary);
		case -3:
			return context.getString(R.string.mode_name_standby);
		case -2:
			return context.getString(R.string.mode_name_nighttime);
		case -1:
			return context.getString(R.string.mode_name_offnet);
		default:
			// The key is "mode_name_" plus the id, so mode 2 is "mode_name_2"; id 0 also lands
			// here.
			return sp.getString("mode_name_" + mode, null);
		}
	}

	public void setModeName(int mode, String name) {
		sp.edit().putString("mode_name_" + mode, name).commit();
	}

	public int getMyModeNum() {
		// Before anything is stored, there is one user mode.
		return sp.getInt("my_mode_num", 1);
	}

	public void setMyModeNum(int num) {
		putInt("my_mode_num", num);
	}

	public int getMyModeBrightness(int mode) {
		// The defaults of these seven getters match ModeStatus's field defaults: -1, 60 and false.
		return sp.getInt("brightness_" + mode, -1);
	}

	public void setMyModeBrightness(int mode, int brightness) {
		putInt("brightness_" + mode, brightness);
	}

	public int getMyModeStandTime(int mode) {
		return sp.getInt("stand_time_" + mode, 60);
	}

	public void setMyModeStandTime(int mode, int seconds) {
		putInt("stand_time_" + mode, seconds);
	}

	public boolean getMyModeGPRS(int mode) {
		return sp.getBoolean("gprs_" + mode, false);
	}

	public void setMyModeGPRS(int mode, boolean on) {
		putBoolean("gprs_" + mode, on);
	}

	public boolean getMyModeWifi(int mode) {
		return sp.getBoolean("wifi_" + mode, false);
	}

	public void setMyModeWifi(int mode, boolean on) {
		putBoolean("wifi_" + mode, on);
	}

	public boolean getMyModeBlue(int mode) {
		return sp.getBoolean("blue_" + mode, false);
	}

	public void setMyModeBlue(int mode, boolean on) {
		putBoolean("blue_" + mode, on);
	}

	public boolean getMyModeSync(int mode) {
		return sp.getBoolean("sync_" + mode, false);
	}

	public void setMyModeSync(int mode, boolean on) {
		putBoolean("sync_" + mode, on);
	}

	public boolean getMyModeTouch(int mode) {
		return sp.getBoolean("touch_" + mode, false);
	}

	public void setMyModeTouch(int mode, boolean on) {
		putBoolean("touch_" + mode, on);
	}

	public String getTaskList() {
		// Empty when no list has been stored.
		return sp.getString("task_list", "");
	}

	public void setTastList(String taskList) {
		sp.edit().putString("task_list", taskList).commit();
	}

	public int getVersionCode() {
		// 0 until a version code has been stored.
		return sp.getInt("version_code", 0);
	}

	public void setVersionCode(int versionCode) {
		putInt("version_code", versionCode);
	}

	public void setDensity(int density) {
		putInt("density", density);
	}

	public void setLowPoweState(boolean on) {
		putBoolean("low_power_state", on);
	}

	public int getLastSentBrightness() {
		// -1 until a brightness has been stored.
		return sp.getInt("last_sent_brightness", -1);
	}

	public void setLastSentBrightness(int brightness) {
		putInt("last_sent_brightness", brightness);
	}
}
