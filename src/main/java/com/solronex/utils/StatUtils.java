/*
 * Static helpers that report usage statistics to two sinks: Umeng's MobclickAgent with its
 * feedback and update services, and the Logger, which records short key/value codes such as "wifi"
 * with "o" or "c". Most methods map a raw device value to a fixed label or bucket before sending,
 * so callers never build labels themselves. initUMengs is the setup entry point, and it also
 * refreshes the online configuration that isShowRecomandApp reads. The phone-state and brightness
 * reporters keep state between calls, in static timestamps and in SettingProvide respectively, so
 * that repeated entries are suppressed.
 */
package com.solronex.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cynotro.tools.client.newlog.Logger;
import com.cynotro.tools.client.newlog.NameValuePair;
import com.cynotro.tools.client.utils.XMLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.solronex.data.ProgramBeans;
import com.solronex.data.SettingProvide;

import java.util.List;

public class StatUtils {
	/**
	 * Enables notification-bar alerts for new feedback replies, fetches the online config params,
	 * turns on error reporting, then starts an update check.
	 */
	public static void initUMengs(Context ct) {
		UMFeedbackService.enableNewReplyNotification(ct.getApplicationContext(), NotificationType.NotificationBar);
		MobclickAgent.updateOnlineConfig(ct);
		MobclickAgent.onError(ct);
		updateUMengs(ct);
	}

	public static void updateUMengs(Context ct) {
		UmengUpdateAgent.update(ct);
		// The Wi-Fi-only restriction is switched off after the update request has been issued.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}

	public static void feedbackUMengs(Context ct) {
		UMFeedbackService.openUmengFeedbackSDK(ct);
	}

	public static void lowBattarySetEvent(Context ct, String autoOrmanul) {
		MobclickAgent.onEvent(ct, "low_battary_set", autoOrmanul);
	}

	public static void repairApnEvent(Context ct) {
		MobclickAgent.onEvent(ct, "repair_apn");
	}

	public static void reportError(Context ct, String log) {
		MobclickAgent.reportError(ct, log);
	}

	public static void changeModeEvent(Context ct, String mode) {
		MobclickAgent.onEvent(ct, "change_mode", mode);
	}

	public static void appDetailClickEvent(Context ct) {
		MobclickAgent.onEvent(ct, "app_detail");
	}

	/**
	 * Buckets the value in steps of 10 up to 200. For example, 45 is sent as "40<50", 200 or more
	 * as ">200", and any negative value falls in "0<10".
	 */
	public static void standbyTimeEvent(Context ct, int realTime) {
		if (realTime < 10) {
			MobclickAgent.onEvent(ct, "standbytime", "0<10");
		} else if (realTime < 20) {
			MobclickAgent.onEvent(ct, "standbytime", "10<20");
		} else if (realTime < 30) {
			MobclickAgent.onEvent(ct, "standbytime", "20<30");
		} else if (realTime < 40) {
			MobclickAgent.onEvent(ct, "standbytime", "30<40");
		} else if (realTime < 50) {
			MobclickAgent.onEvent(ct, "standbytime", "40<50");
		} else if (realTime < 60) {
			MobclickAgent.onEvent(ct, "standbytime", "50<60");
		} else if (realTime < 70) {
			MobclickAgent.onEvent(ct, "standbytime", "60<70");
		} else if (realTime < 80) {
			MobclickAgent.onEvent(ct, "standbytime", "70<80");
		} else if (realTime < 90) {
			MobclickAgent.onEvent(ct, "standbytime", "80<90");
		} else if (realTime < 100) {
			MobclickAgent.onEvent(ct, "standbytime", "90<100");
		} else if (realTime < 110) {
			MobclickAgent.onEvent(ct, "standbytime", "100<110");
		} else if (realTime < 120) {
			MobclickAgent.onEvent(ct, "standbytime", "110<120");
		} else if (realTime < 130) {
			MobclickAgent.onEvent(ct, "standbytime", "120<130");
		} else if (realTime < 140) {
			MobclickAgent.onEvent(ct, "standbytime", "130<140");
		} else if (realTime < 150) {
			MobclickAgent.onEvent(ct, "standbytime", "140<150");
		} else if (realTime < 160) {
			MobclickAgent.onEvent(ct, "standbytime", "150<160");
		} else if (realTime < 170) {
			MobclickAgent.onEvent(ct, "standbytime", "160<170");
		} else if (realTime < 180) {
			MobclickAgent.onEvent(ct, "standbytime", "170<180");
		} else if (realTime < 190) {
			MobclickAgent.onEvent(ct, "standbytime", "180<190");
		} else if (realTime < 200) {
			MobclickAgent.onEvent(ct, "standbytime", "190<200");
		} else {
			MobclickAgent.onEvent(ct, "standbytime", ">200");
		}
	}

	public static void standbytimeDetailEvent(Context ct, int realTime, int fromBattary, int toBattary,
			String capacity) {
		// Packs everything into one label with the device model after "M:". For example, a
		// duration of 95 with the battery going from 100 to 20 gives "T:95,M:", the model,
		// ",R:100-20,C:" and the capacity.
		MobclickAgent.onEvent(ct, "standbytimedetail", "T:" + realTime + ","
				+ "M:" + android.os.Build.MODEL + "," + "R:" + fromBattary
				+ "-" + toBattary + "," + "C:" + capacity);
	}

	public static void widgetClearEvent(Context ct) {
		MobclickAgent.onEvent(ct, "wedget_clear");
	}

	public static void brightnessEvent(Context context, int brightness) {
		// -1 stands for automatic brightness
		if (brightness == -1) {
			MobclickAgent.onEvent(context, "brightness", "自动");
		} else if (brightness < 25) {
			MobclickAgent.onEvent(context, "brightness", "0-10%");
		} else if (brightness < 51) {
			MobclickAgent.onEvent(context, "brightness", "10-20%");
		} else if (brightness < 76) {
			MobclickAgent.onEvent(context, "brightness", "20-30%");
		} else if (brightness < 101) {
			MobclickAgent.onEvent(context, "brightness", "30-40%");
		} else if (brightness < 126) {
			MobclickAgent.onEvent(context, "brightness", "40-50%");
		} else if (brightness < 152) {
			MobclickAgent.onEvent(context, "brightness", "50-60%");
		} else if (brightness < 177) {
			MobclickAgent.onEvent(context, "brightness", "60-70%");
		} else if (brightness < 203) {
			MobclickAgent.onEvent(context, "brightness", "70-80%");
		} else if (brightness < 228) {
			MobclickAgent.onEvent(context, "brightness", "80-90%");
		} else {
			MobclickAgent.onEvent(context, "brightness", "90-100%");
		}
	}

	public static void lockScreenTimeEvent(Context context, int time) {
		// -1 stands for never locking the screen
		if (time == -1) {
			MobclickAgent.onEvent(context, "LockScreenTime", "永不锁屏");
		} else {
			// Any other value, including 0 or other negatives, is sent as seconds; for example, 30
			// becomes "30s".
			MobclickAgent.onEvent(context, "LockScreenTime", time + "s");

		}
	}

	/**
	 * Indices 0 to 14 each map to one switch name; any other index sends nothing.
	 */
	public static void switchClickEvent(Context context, int index) {
		if (6 == index) {
			MobclickAgent.onEvent(context, "switch_click", "BLUETOOTH");
		} else if (3 == index) {
			MobclickAgent.onEvent(context, "switch_click", "AIRPLANE");
		} else if (index == 0) {
			MobclickAgent.onEvent(context, "switch_click", "GPRS");
		} else if (5 == index) {
			MobclickAgent.onEvent(context, "switch_click", "GPS");
		} else if (12 == index) {
			MobclickAgent.onEvent(context, "switch_click", "ROTATE");
		} else if (4 == index) {
			MobclickAgent.onEvent(context, "switch_click", "SYNC");
		} else if (1 == index) {
			MobclickAgent.onEvent(context, "switch_click", "WIFI");
		} else if (13 == index) {
			MobclickAgent.onEvent(context, "switch_click", "TOUCHVIBRATOR ");
		} else if (10 == index) {
			MobclickAgent.onEvent(context, "switch_click", "TONEMODE");
		} else if (8 == index) {
			MobclickAgent.onEvent(context, "switch_click", "VIBRATOR");
		} else if (7 == index) {
			MobclickAgent.onEvent(context, "switch_click", "NETWORKTYPE");
		} else if (2 == index) {
			MobclickAgent.onEvent(context, "switch_click", "WIFIDORMANCY");
		} else if (9 == index) {
			MobclickAgent.onEvent(context, "switch_click", "MEDIAVOLUME");
		}else if (11==index) {
			MobclickAgent.onEvent(context, "switch_click", "BRIGHTNESS");
		}else if (14==index) {
			MobclickAgent.onEvent(context, "switch_click", "LOCKSCREEN");
		}
	}


	/**
	 * Only indices 0, 1, 10 and 11 are reported, with the same names switchClickEvent uses for
	 * them. The checks exclude each other, so at most one event goes out.
	 */
	public static void mainSwitchClickEvent(Context context, int index) {
		if (index == 0) {
			MobclickAgent.onEvent(context, "main_switch_click", "GPRS");
		}
		if (1 == index) {
			MobclickAgent.onEvent(context, "main_switch_click", "WIFI");
		}
		if (10==index) {
			MobclickAgent.onEvent(context, "main_switch_click", "TONEMODE");
		}
		if (11==index) {
			MobclickAgent.onEvent(context, "main_switch_click", "BRIGHTNESS");
		}
	}

	/**
	 * Times of the last off-hook and idle call-state events seen, in milliseconds. They are shared
	 * by all calls in the process and start at 0, so the first event of each kind is always
	 * logged.
	 */
	private static long lastOffHookChangeTime = 0, lastIdleChangeTime = 0;

	/**
	 * This and the following on/off reporters log "o" for on and "c" for off under their own short
	 * key.
	 */
	public static void wifiStatusChangeEvent(Context context, boolean wifiStatu) {
		if (wifiStatu) {
			Logger.log(context, new NameValuePair("wifi", "o"));
		} else {
			Logger.log(context, new NameValuePair("wifi", "c"));
		}
	}

	public static void gprsStatusChangeEvent(Context context, boolean gprsStatu) {
		if (gprsStatu) {
			Logger.log(context, new NameValuePair("net", "o"));
		} else {
			Logger.log(context, new NameValuePair("net", "c"));
		}
	}

	public static void bluetoothStatusChangeEvent(Context context, boolean bluetoothStatu) {
		if (bluetoothStatu) {
			Logger.log(context, new NameValuePair("bt", "o"));
		} else {
			Logger.log(context, new NameValuePair("bt", "c"));
		}
	}

	/**
	 * Only modes -1 to -4 are logged, each as one letter; other values send nothing. Unlike the
	 * String overload, this reports to Logger, not MobclickAgent.
	 */
	public static void changeModeEvent(Context context, int mode) {
		switch (mode) {
		case -2:
			Logger.log(context, new NameValuePair("mode", "i"));
			break;
		case -1:
			Logger.log(context, new NameValuePair("mode", "a"));
			break;
		case -3:
			Logger.log(context, new NameValuePair("mode", "l"));
			break;
		case -4:
			Logger.log(context, new NameValuePair("mode", "n"));
			break;
		default:
			break;
		}
	}

	public static void changeStartedState(Context context, boolean isStarted) {
		if (isStarted) {
			Logger.log(context, new NameValuePair("sv", "o"));
		} else {
			Logger.log(context, new NameValuePair("sv", "c"));
		}
	}

	public static void phoneStateChangeEvent(Context context, int state) {
		switch (state) {
		// Ringing is logged every time, with no time filter.
		case TelephonyManager.CALL_STATE_RINGING:
			Logger.log(context, new NameValuePair("ph", "r"));
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// An off-hook event is dropped if the previous one came within 10 seconds. The
			// timestamp is updated even when the event is dropped, so events at 0 s, 5 s and 12 s
			// log only the first.
			if (System.currentTimeMillis() - lastOffHookChangeTime > 10 * 1000) {
				Logger.log(context, new NameValuePair("ph", "o"));
			}
			lastOffHookChangeTime = System.currentTimeMillis();
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (System.currentTimeMillis() - lastIdleChangeTime > 10 * 1000) {
				Logger.log(context, new NameValuePair("ph", "c"));
			}
			lastIdleChangeTime = System.currentTimeMillis();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds "battery_" followed by app entries, "#", then service entries. Each entry is
	 * "name$cpu$bits" with CPU cut to an int, and entries are joined by ";" with none after the
	 * last. For example, battery 80, one app A at 3.7 CPU and no services gives "80_A$3$", its bit
	 * data and "#"; empty lists give "80_#".
	 */
	public static void runningAppAndServiceInfo(Context context, int battary,
			List<ProgramBeans> apps, List<ProgramBeans> servies) {
		StringBuffer appInfo = new StringBuffer();
		appInfo.append(battary + "_");
		for (int i = 0; i < apps.size(); i++) {
			if (i != apps.size() - 1) {
				appInfo.append(apps.get(i).getName() + "$");
				appInfo.append((int) apps.get(i).getProcessCPU() + "$");
				appInfo.append(apps.get(i).getBitData() + ";");
			} else {
				appInfo.append(apps.get(i).getName() + "$");
				appInfo.append((int) apps.get(i).getProcessCPU() + "$");
				appInfo.append(apps.get(i).getBitData());
			}
		}
		appInfo.append("#");
		for (int i = 0; i < servies.size(); i++) {
			if (i != servies.size() - 1) {
				appInfo.append(servies.get(i).getName() + "$");
				appInfo.append((int) servies.get(i).getProcessCPU() + "$");
				appInfo.append(servies.get(i).getBitData() + ";");
			} else {
				appInfo.append(servies.get(i).getName() + "$");
				appInfo.append((int) servies.get(i).getProcessCPU() + "$");
				appInfo.append(servies.get(i).getBitData());
			}
		}
		Logger.log(context, new NameValuePair("bp", appInfo.toString()));

	}

	public static void switchAppList(Context context,String switchList) {

		// The list string is logged exactly as given, under "app".
		Logger.log(context, new NameValuePair("app",switchList));
	}
	public static void changGPSEvent(Context context,boolean GPSStatus){
		if (GPSStatus) {
			Logger.log(context, new NameValuePair("gps", "o"));
		} else {
			Logger.log(context, new NameValuePair("gps", "c"));
		}
	}
	public static void ChangeBrightnessEvent(Context context,
			int brightness) {
		// Sends "old-new" only when the value differs from the last one sent, then stores the new
		// value. So reporting 150 twice after 100 logs "100-150" once.
		if (SettingProvide.getInstance(context).getLastSentBrightness()!=brightness) {

			Logger.log(
					context,
					new NameValuePair("sc",SettingProvide.getInstance(context).getLastSentBrightness()+"-"+	brightness));
			SettingProvide.getInstance(context).setLastSentBrightness(brightness);
		}
	}
	
	public static void screenOnOffBrightnessEvent(Context context,
			Boolean isscreenOn,int brightness) {
		// Uses the same "sc" key as ChangeBrightnessEvent but sends only the bare value and leaves
		// the stored last-sent brightness unchanged.
		Logger.log(context, new NameValuePair("sc",""+brightness));
	}

	public static void chargeEvent(Context context, Boolean isBegin,
			Boolean isPlug_AC) {
		// The first letter is a for AC and u otherwise; the second is o for start and c for end.
		// Each case writes to both XMLog and Logger.
		if (isBegin==true&&isPlug_AC==true) {
			XMLog.v("ch:a_o");
			Logger.log(context, new NameValuePair("ch", "a_o"));
		}else if(isBegin==false&&isPlug_AC==true){
			XMLog.v("ch:a_c");
			Logger.log(context, new NameValuePair("ch", "a_c"));
		}else if(isBegin==true&&isPlug_AC==false){
			Logger.log(context, new NameValuePair("ch", "u_o"));
			XMLog.v("ch:u_o");
		}else if(isBegin==false&&isPlug_AC==false){
			Logger.log(context, new NameValuePair("ch", "u_c"));
			XMLog.v("ch:u_c");
		}
	}
	
	public static boolean isShowRecomandApp(Context context) {
		String switcher = MobclickAgent.getConfigParams(context,
				"isShowReComandApp");
		XMLog.v("switcher:" + switcher);
		// True only for exactly "on"; the value comes from the online config that initUMengs
		// refreshes.
		return switcher.equals("on");
	}
}
