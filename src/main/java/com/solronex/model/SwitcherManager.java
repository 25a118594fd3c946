package com.solronex.model;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads and changes the device's switches through the system services and settings.
 */
public class SwitcherManager {

	private Context context;
	private ContentResolver resolver;

	private SwitcherManager(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * Each call builds a new object on the application context, so holding one does not keep a
	 * screen alive.
	 */
	public static SwitcherManager getInstance(Context context) {
		return new SwitcherManager(context.getApplicationContext());
	}

	private WifiManager wifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	private TelephonyManager telephonyManager() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private AudioManager audioManager() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	private int getSystemInt(String name, int def) {
		return Settings.System.getInt(resolver, name, def);
	}

	public boolean WiFiStatus() {
		return wifiManager().isWifiEnabled();
	}

	public boolean GPRSStatus() {
		return telephonyManager().isDataEnabled();
	}

	public boolean BluetoothStatus() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public boolean SyncStatus() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public boolean GPSStatus() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean AirPlaneModeStatus() {
		// An unset setting reads as 0, so a device without it reports airplane mode off.
		return 1 == getSystemInt(Settings.System.AIRPLANE_MODE_ON, 0);
	}

	public boolean TouchVibratorStatus() {
		return 1 == getSystemInt(Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
	}

	/** The ringer mode: 0 silent, 1 vibrate, 2 normal. */
	public int ToneModeStatus() {
		return audioManager().getRingerMode();
	}

	/** -1 for automatic brightness, else the level 0..255. */
	public int BrightnessStatus() {
		// Automatic wins over the stored level, which stays in the settings but is not returned.
		return isScreenAuto() ? -1 : getScreenBrightness();
	}

	/** Screen-off time in seconds, -1 for never. */
	public int LockScreenStatus() {
		int ms = getSystemInt(Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		// Integer.MAX_VALUE is what setLockScreen writes for never, so both directions agree on
		// -1; e.g. 30000 ms gives 30.
		return (ms < 0 || ms == Integer.MAX_VALUE) ? -1 : ms / 1000;
	}

	public boolean isScreenAuto() {
		return Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == getSystemInt(
				Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public int getScreenBrightness() {
		return getSystemInt(Settings.System.SCREEN_BRIGHTNESS, 128);
	}

	public void setWifi(boolean on) {
		wifiManager().setWifiEnabled(on);
	}

	public void setGPRS(boolean on) {
		telephonyManager().setDataEnabled(on);
	}

	public void setBluetooth(boolean on) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		if (on) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	public void setSync(boolean on) {
		ContentResolver.setMasterSyncAutomatically(on);
	}

	public void setTouchVibrator(boolean on) {
		Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
	}

	public void setToneMode(int ringerMode) {
		audioManager().setRingerMode(ringerMode);
	}

	/** -1 turns automatic brightness on, any other level sets it by hand. */
	public void setBrightness(int brightness) {
		// In automatic mode the stored level is left as it was.
		if (brightness == -1) {
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			// Any value other than -1 is written as given, so callers keep it within 0..255.
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
		}
	}

	/** Seconds, -1 for never. */
	public void setLockScreen(int seconds) {
		// -1 is stored as Integer.MAX_VALUE, which LockScreenStatus reads back as never; e.g. 30
		// seconds stores 30000.
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
				seconds == -1 ? Integer.MAX_VALUE : seconds * 1000);
	}

	/**
	 * Toggles one switch and replies to the handler with what = code and arg1 = the result:
	 * 0 mobile data and 1 Wi-Fi reply the new state 1/0, or -2 while airplane mode is on (and -1
	 * without a SIM for data); 10 switches the ringer between normal and silent and replies the
	 * new ringer mode; 11 steps brightness automatic, 50, 128, 180, automatic and replies the new
	 * level, -1 for automatic.
	 */
	public void SwitcherChange(int code, Handler handler) {
		int result;
		switch (code) {
		case 0:
			// Airplane mode is checked before the SIM, so it replies -2 even without a SIM.
			if (AirPlaneModeStatus()) {
				result = -2;
			} else if (telephonyManager().getSimState() != TelephonyManager.SIM_STATE_READY) {
				result = -1;
			} else {
				setGPRS(!GPRSStatus());
				// The state is read again after the change, so a toggle the system refused replies
				// the unchanged state.
				result = GPRSStatus() ? 1 : 0;
			}
			break;
		case 1:
			if (AirPlaneModeStatus()) {
				result = -2;
			} else {
				setWifi(!WiFiStatus());
				result = WiFiStatus() ? 1 : 0;
			}
			break;
		case 10:
			// Vibrate, like silent, is followed by normal.
			result = ToneModeStatus() == AudioManager.RINGER_MODE_NORMAL
					? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL;
			setToneMode(result);
			break;
		case 11:
			int level = BrightnessStatus(); // -1, automatic, comes before 50
			// E.g. automatic (-1) or a manual 30 gives 50, 100 gives 128, 150 gives 180, and 200
			// goes back to automatic.
			result = level < 50 ? 50 : level < 128 ? 128 : level < 180 ? 180 : -1;
			setBrightness(result);
			break;
		default:
			// An unknown code changes nothing and sends no message.
			return;
		}
		// arg2 is always 0; what carries the code, so one handler can serve several switches.
		handler.sendMessage(Message.obtain(handler, code, result, 0));
	}
}
