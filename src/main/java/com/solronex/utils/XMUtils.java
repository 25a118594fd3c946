/*
 * Estimates remaining battery time for several usage types from the radio, sensor and backlight
 * states that SwitcherManager reports, and formats those estimates and battery details as strings
 * or coloured spans. It also holds app helpers for running-task snapshots, device capacity lookup,
 * dialogs and view refreshes. Estimates flow from the public wrappers into getUseTime, which
 * divides a memory-scaled constant by a per-type base plus getModePowerConsume and then multiplies
 * by the battery level. Battery details come from static fields on BatteryInfo, so they show
 * whatever that class last stored. The task helpers share a semicolon-joined list persisted
 * through SettingProvide, and getDiffTast must read the old list before getTastList overwrites it.
 */
package com.solronex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;

import com.torberio.sdb.R;
import com.torberio.sdb.TabActivity;
import com.torberio.sdb.TabFourView;
import com.torberio.sdb.TabOneView;
import com.torberio.sdb.TabTwoView;
import com.torberio.sdb.service.MainService;
import com.solronex.data.MainSharedPreferences;
import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.model.SwitcherManager;
import com.solronex.model.TimingSwitchManager;
import com.solronex.view.SDBNoticifier;
import com.solronex.widget.BatteryWidget;
import com.solronex.widget.SwitchesWidget;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class XMUtils {

	/**
	 * Adds the switch-driven extra draw to a weighted backlight term, choosing the sum by mode id.
	 * With manual brightness 255 the backlight term is 6.9, so mode id 0 adds 6.9*0.25*1.2 = 2.07
	 * and any other id adds 1.725.
	 */
	private static double getModePowerConsume(Context ct, ModeStatus mode) {
		
		// A null mode contributes nothing, which keeps the mode.id reads below and in the helpers
		// from being reached with null.
		if (mode == null) {
			return 0;
		}
		
		double value = 0;
		
		// Only mode id 0 checks the airplane setting itself; other ids go straight to the combined
		// Bluetooth, GPS and network sum.
		if (mode.id == 0) {
			boolean isFlight = false;
			if (1 == Settings.System.getInt(ct.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)) {
				isFlight = true;
			}
			value = getNoModeExtraPowerConsume(ct, isFlight, mode) + getCurrentBackLightExtra(ct) * 0.25 * 1.2;
		} else {
			 value = getCurrentAllExtraPowerConsume(ct, mode) + getCurrentBackLightExtra(ct) * 0.25;
		}

		return value;
	}

	/**
	 * In airplane mode this uses the same combined sum as non-zero modes; otherwise it always
	 * takes the unoptimised branch of getCurrentExtraPowerConsume, which also adds its fixed 4.0.
	 */
	private static double getNoModeExtraPowerConsume(Context ct,
			boolean isFlight, ModeStatus mode) {
		double value = 0;
		
		if (isFlight) {
			value = getCurrentAllExtraPowerConsume(ct, mode);
		} else {
			value = getCurrentExtraPowerConsume(ct, false);
		}

		return value;
	}

	/**
	 * Delegates to PowerManager.isScreenOn, so it reports whether the display is on, not whether
	 * the device is unlocked.
	 */
	public static boolean isScreenOn(Context ct){
		PowerManager mPowerManager = (PowerManager) ct.getSystemService(Context.POWER_SERVICE);
		return mPowerManager.isScreenOn();
	}

	/**
	 * Returns a flat figure in airplane mode; otherwise it starts from a base figure and adds a
	 * figure for each enabled Wi-Fi, mobile data and sync switch. Mode id -1 scales the base by
	 * 0.9 and uses slightly lower per-switch figures, so with Wi-Fi only it gives 1.1433*0.9 +
	 * 1.3379 ≈ 2.367.
	 */
	private static double netPowerConsume(Context context, ModeStatus mode) {
		SwitcherManager switcher = SwitcherManager.getInstance(context);

		double value;

		if (switcher.AirPlaneModeStatus()) {
			value = 0.5366666666666667;
		} else {
			value = 1.1433333333333333;

			if (mode.id == -1) {
				value *= 0.9;
				if (switcher.WiFiStatus()) {
					value += 1.3379166666666666;
				}
				if (switcher.GPRSStatus()) {
					value += 1.6150000000000000;
				}
				if (switcher.SyncStatus()) {
					value += 3.1666666666666665;
				}
			} else {
				if (switcher.WiFiStatus()) {
					value += 1.4083333333333334;
				}
				if (switcher.GPRSStatus()) {
					value += 1.7000000000000000;
				}
				if (switcher.SyncStatus()) {
					value += 3.3333333333333335;
				}
			}
		}

		return value;
	}

	/**
	 * Sums Bluetooth and GPS figures, taking the lower pair when isOpt is true. Because value
	 * starts at 0, the 0.9 scaling leaves it at 0 and only the additions count.
	 */
	private static double getCurrentOther(Context ct, boolean isOpt) {
		double value = 0;

		if (isOpt) {
			value *= 0.9;
			if (SwitcherManager.getInstance(ct).BluetoothStatus()) {
				value += 0.6333333333333333;
			}
			if (SwitcherManager.getInstance(ct).GPSStatus()) {
				value += 2.447833333333333;
			}
		} else {
			if (SwitcherManager.getInstance(ct).BluetoothStatus()) {
				value += 0.6666666666666666;
			}
			if (SwitcherManager.getInstance(ct).GPSStatus()) {
				value += 2.5766666666666667;
			}
		}
		return value;
	}

	/**
	 * Mode id -1 selects the lower figures in both helpers. mode is dereferenced here, so callers
	 * must pass a non-null mode, as getModePowerConsume ensures.
	 */
	private static double getCurrentAllExtraPowerConsume(Context ct,
			ModeStatus mode) {

		double value = 0;

		value += getCurrentOther(ct, mode.id == -1);

		value += netPowerConsume(ct, mode);

		return value;
	}

	/**
	 * Adds per-switch figures to the same base that netPowerConsume uses, without an airplane
	 * check. The opt branch scales the base by 0.9 and uses lower figures, while the other branch
	 * adds a fixed 4.0 on top.
	 */
	private static double getCurrentExtraPowerConsume(Context ct, boolean opt) {

		double value = 1.1433333333333333;

		if (opt) {
			value *= 0.9;
			if (SwitcherManager.getInstance(ct).BluetoothStatus()) {
				value += 0.6333333333333333;
			}
			if (SwitcherManager.getInstance(ct).SyncStatus()) {
				value += 3.1666666666666665;
			}
			if (SwitcherManager.getInstance(ct).GPSStatus()) {
				value += 2.447833333333333;
			}
			if (SwitcherManager.getInstance(ct).WiFiStatus()) {
				value += 1.3379166666666666;
			}
			if (SwitcherManager.getInstance(ct).GPRSStatus()) {
				value += 1.6150000000000000;
			}
		} else {
			if (SwitcherManager.getInstance(ct).BluetoothStatus()) {
				value += 0.6666666666666666;
			}
			if (SwitcherManager.getInstance(ct).SyncStatus()) {
				value += 3.3333333333333335;
			}
			if (SwitcherManager.getInstance(ct).GPSStatus()) {
				value += 2.5766666666666667;
			}
			if (SwitcherManager.getInstance(ct).WiFiStatus()) {
				value += 1.4083333333333334;
			}
			if (SwitcherManager.getInstance(ct).GPRSStatus()) {
				value += 1.7000000000000000;
			}
			value += 4.0;
		}

		return value;
	}

	/**
	 * Automatic brightness counts as a fixed 2.277; manual brightness maps the 0–255 level
	 * linearly onto 0–6.9, so level 128 gives 128*6.9/255 ≈ 3.46.
	 */
	private static double getCurrentBackLightExtra(Context ct) {
		double value = 0;

		if (SwitcherManager.getInstance(ct).isScreenAuto()) {
			value += 2.277;
		} else {
			value += (SwitcherManager.getInstance(ct).getScreenBrightness()*6.9)/255.0;
		}

		return value;
	}

	/**
	 * Rounds time*rate to a whole number and splits it on 60 using the s and f strings, so 135
	 * becomes "2" + s + "15" + f. Any exception, such as a missing Configs.ResourceContext, is
	 * printed and null is returned.
	 */
	public static String toTimeFotmat(double time, double rate) {
		try {
			int minutes = (int) Math.round(time * rate);
			if (minutes >= 60) {
				return (minutes / 60 + Configs.ResourceContext.getResources()
						.getString(R.string.s) + minutes % 60 + Configs.ResourceContext
						.getResources().getString(R.string.f));
			} else {
				return (minutes + Configs.ResourceContext.getResources().getString(
						R.string.f));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps one decimal instead of rounding to a whole number, so 90 becomes "1.5" + s and 45
	 * becomes "45.0" + f; unlike toTimeFotmat, it catches nothing.
	 */
	public static String toTimeFormatHours(double time, double rate) {
		double res = time * rate;

		if (res >= 60) {
			return (String.format("%.1f", res / 60) + Configs.ResourceContext
					.getResources().getString(R.string.s));
		} else {
			return (String.format("%.1f", res) + Configs.ResourceContext
					.getResources().getString(R.string.f));
		}
	}

	/**
	 * Every case computes (1 + 0.15*memory rate)*5600 / (type base + consumption) * battery level,
	 * and the result is what timeToString formats. With memory rate 0.5, type 2, consumption 2.983
	 * and level 0.5, this gives 6020/20.483*0.5 ≈ 147. Type values not listed, such as 5, leave
	 * 0.0.
	 */
	public static double getUseTime(Context context, ModeStatus mode, int type) {

		double result = 0.0;
		double batLeft = BatteryInfo.getBatteryEnergy(context);
		// A negative energy reading is clamped so that no estimate can come out below zero.
		if (batLeft < 0)
			batLeft = 0;
		switch (type) {
		case 0:
			result = ((1 + 0.15 * MemoryStatus.getAvailableMemoryRate(context)) * 5600)
					/ (5 + getModePowerConsume(context, mode)) * batLeft;
			break;
		case 1:
			// Types 1, 3 and 6 add getCurrentBackLightExtra again, unweighted, on top of the
			// weighted backlight term already inside getModePowerConsume.
			result = ((1 + 0.15 * MemoryStatus
					.getAvailableMemoryRate(context)) * 5600)
					/ (3.8333333333333335 + (getModePowerConsume(context, mode) + getCurrentBackLightExtra(context)))
					* batLeft;
			break;
		case 2:
			result = ((1 + 0.15 * MemoryStatus.getAvailableMemoryRate(context)) * 5600)
					/ (17.5 + getModePowerConsume(context, mode)) * batLeft;
			break;
		case 3:
			result = ((1 + 0.15 * MemoryStatus
					.getAvailableMemoryRate(context)) * 5600)
					/ (6.333333333333333 + (getModePowerConsume(context, mode) + getCurrentBackLightExtra(context))) * batLeft;
			break;
		case 4:
			// Type 4 scales the mode consumption by 0.35 instead of adding a backlight term, so
			// switch states affect it less than they affect the other types.
			result = ((1 + 0.15 * MemoryStatus
					.getAvailableMemoryRate(context)) * 5600)
					/ (2.51 + getModePowerConsume(context, mode) * 0.35) * batLeft;
			break;
		case 6:
			result = ((1 + 0.15 * MemoryStatus
					.getAvailableMemoryRate(context)) * 5600)
					/ (18.333333333333332 + (getModePowerConsume(context, mode) + getCurrentBackLightExtra(context)))
					* batLeft;
			break;
		}

		return result;
	}

	/**
	 * Uses the same base and 0.35 weighting as type 4 of getUseTime, but takes only the switch sum
	 * and passes mode on unchecked, so mode must be non-null.
	 */
	public static double getUseTimeStandby(Context context, ModeStatus mode,
			float batLeft) {
		// Unlike getUseTime, this takes the battery level as an argument.
		// The battery value is not clamped here.
		double result = 5600
				* (1 + 0.15 * MemoryStatus.getAvailableMemoryRate(context))
				/ (2.51 + getCurrentAllExtraPowerConsume(context, mode) * 0.35)
				* batLeft;

		return result;
	}

	/**
	 * Each wrapper fixes the getUseTime type: Music 0, Read 1, Dialing 2, WebBrowsing 3, Idle 4
	 * and Vedio 6.
	 */
	public static double Music(Context context, ModeStatus mode) {
		return getUseTime(context, mode, 0);
	}

	public static double Dialing(Context context, ModeStatus mode) {
		return getUseTime(context, mode, 2);
	}

	public static double WebBrowsing(Context context, ModeStatus mode) {
		return getUseTime(context, mode, 3);
	}

	public static double Read(Context context, ModeStatus mode) {
		return getUseTime(context, mode, 1);
	}

	public static double Idle(Context context, ModeStatus mode) {
		return getUseTime(context, mode, 4);
	}

	public static double Vedio(Context context, ModeStatus mode) {
		return getUseTime(context, mode, 6);
	}

	/**
	 * Each string wrapper uses the same type mapping as the numeric wrappers above and formats the
	 * result through timeToString.
	 */
	public static String MusicTimeString(Context context, ModeStatus mode) {
		return timeToString(context, getUseTime(context, mode, 0));
	}

	public static String DialingTimeString(Context context, ModeStatus mode) {
		return timeToString(context, getUseTime(context, mode, 2));
	}

	public static String WebBrowsingTimeString(Context context, ModeStatus mode) {
		return timeToString(context, getUseTime(context, mode, 3));
	}

	public static String ReadTimeString(Context context, ModeStatus mode) {
		return timeToString(context, getUseTime(context, mode, 1));
	}

	public static String IdleTimeString(Context context, ModeStatus mode) {
		return timeToString(context, getUseTime(context, mode, 4));
	}

	public static String VideoTimeString(Context context, ModeStatus mode) {
		return timeToString(context, getUseTime(context, mode, 6));
	}

	/**
	 * Same thresholds as toTimeFormatHours, but the s and f strings come from the given context
	 * instead of Configs.ResourceContext.
	 */
	public static String timeToString(Context context, double res) {
		if (res >= 60) {
			return (String.format("%.1f", res / 60) + context
					.getString(R.string.s));
		} else {
			return (String.format("%.1f", res) + context
					.getString(R.string.f));
		}
	}

	 /**
	  * Matches any default locale whose language code contains "zh".
	  */
	 public static boolean isChinese(){
		 return Locale.getDefault().getLanguage().contains("zh");
	 }


	/**
	 * Reads a string from the application's manifest meta-data. A package lookup failure is
	 * printed, and that case or an absent key both return "" instead of null.
	 */
	public static String getMeteDate(Context context,String metaDataName) {
		String msg = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			 msg = appInfo.metaData.getString(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(msg==null){
			msg = "";
		}
		return msg;
	}
	
	/**
	 * Falls back to "1500" when the model is empty, the asset cannot be read or parsed, or the
	 * value is not numeric. The model name, with spaces replaced by underscores, is the property
	 * key.
	 */
	public static String getCapacity(Context context) {
		
		String capacity = "1500";
		
		String phone = Build.MODEL;
		if ((phone != null) && (!phone.equals(""))) {
			try {
				String temp = phone.replace(" ", "_");
				Properties properties = new Properties();
				InputStream in = context.getAssets().open("battery_capacity.properties");
				try {
					properties.load(in);
				} finally {
					// Closing inside finally releases the asset stream even when load throws.
					in.close();
				}
				// A model absent from the asset gives null, which parseInt in changecap rejects,
				// so the result becomes "1500".
				capacity = changecap(properties.getProperty(temp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return capacity;
	}

	// Capacities in the asset file are stored encoded
	private static String changecap(String property) {
		// Parses the stored value, XORs it with a fixed integer and integer-divides the result by
		// 435; null or non-numeric input returns "1500".
		int i;
		try {
			i = Integer.parseInt(property);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "1500";
		}
		int change = (i ^ 1472839) / 435;
		return Integer.valueOf(change).toString();
	}

	
	/**
	 * Lists the top-activity package of up to 30 running tasks, skipping any package whose name
	 * contains "launcher". It persists them as a semicolon-terminated string such as "a;b;", which
	 * replaces the previous snapshot.
	 */
	public static List<String> getTastList(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(30);
		List<String> pkgList = new ArrayList<String>( );
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < appList.size(); i++) {
			String pkg = appList.get(i).topActivity.getPackageName();
			if(!pkg.contains("launcher")){
				sb.append(pkg+";");
				pkgList.add(pkg);
			}
		}
		SettingProvide.getInstance(context).setTastList(sb.toString());
		return pkgList;
	}
	
	/**
	 * Strips the tail shared by the old snapshot and a fresh one, comparing from the last element
	 * backwards, and returns the new entries left in front of it. Old [a,b,c] and new [x,b,c] give
	 * "x". The old list must be read first because getTastList overwrites it.
	 */
	public static String getDiffTast(Context context){
		List<String> oldList = getOldTastLists(context);
		List<String> newList = getTastList(context);
		while(oldList!=null&&oldList.size()>0){
			if(newList!=null&&newList.size()>0){
				String oldTast = oldList.get(oldList.size()-1);
				String newTast = newList.get(newList.size()-1);
				if(oldTast.equals(newTast)){
					oldList.remove(oldList.size()-1);
					newList.remove(newList.size()-1);
				}else{
					break;
				}
			}else{
				break;
			}
		}
		
		StringBuffer sb = new StringBuffer();
		if(newList!=null){
			for(int i=0;i<newList.size();i++){
				if(i==newList.size()-1){
					sb.append(newList.get(i));
				}else{
					sb.append(newList.get(i)+";");
				}
				
			}
		}
		
		// A joined result of one character or less is returned as "", so a lone single-character
		// entry counts as no change.
		if(sb.toString().length()>1){
			return sb.toString();
		}else{
			return "";
		}
	}
	/**
	 * Splitting drops the trailing empty piece after the last ";", but an empty stored string
	 * still gives a one-element list containing "".
	 */
	public static List<String> getOldTastLists(Context context){
		String temp = SettingProvide.getInstance(context).getTaskList();
		String[] temps = temp.split(";");
		List<String> list = new ArrayList<String>();
		for(int i=0;i<temps.length;i++){
			list.add(temps[i]);
		}
		return list;
	}
	
	/**
	 * Opens a chooser for a plain-text share whose body and chooser title come from string
	 * resources.
	 */
	public static void shareToFriends(Context context){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_body));
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_title)));
	}

	/**
	 * Asks for confirmation before exiting. Confirming clears the started flag in preferences and
	 * in StatUtils, stops MainService and finishes the activity, while cancelling only dismisses
	 * the dialog.
	 */
	public static void exit(final Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.are_you_sure_to_exit));
		builder.setTitle(context.getString(R.string.prompt));
		builder.setPositiveButton(context.getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MainSharedPreferences.getInstance(context).setStartedState(false);
						StatUtils.changeStartedState(context, false);
						Intent service = new Intent(context, MainService.class);
						context.stopService(service);
						context.finish();
					}
				});
		builder.setNegativeButton(context.getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Runs only while TabActivity reports it is running. When the installed versionCode differs
	 * from the stored one, it reinitialises the timing switch modes and shows the new-features
	 * dialog a second later. The new code is stored at once, so the dialog appears once per
	 * version change.
	 */
	public static void showNewDialog(final Context context){
		if(TabActivity.isActivityRunning){
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if(pInfo.versionCode != SettingProvide.getInstance(context).getVersionCode()){
				TimingSwitchManager.initSwitchMode(context);
				// new Handler() binds to the calling thread's Looper, so this must be called on a
				// thread that has one, such as the main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final Resources res = context.getResources();
						new AlertDialog.Builder(context)
						.setTitle(res.getString(R.string.new_features_title))
						.setMessage(res.getString(R.string.new_features))
						.setPositiveButton(res.getString(R.string.sure), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
							}).show();

					}
				}, 1000);

				SettingProvide.getInstance(context).setVersionCode(pInfo.versionCode);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * Builds the phone-type line, using the unknown-health text when Build.MODEL is empty. It
	 * greys the first 6 characters when the locale language is "en" and the first 4 otherwise.
	 */
	public static SpannableString getPhoneModel(Context context){
		StringBuffer temPhoneInfoStr = new StringBuffer();
		String phone = Build.MODEL;
		if ((phone != null) && (!phone.equals(""))) {
			temPhoneInfoStr.append(context.getResources().getString(R.string.phone_type,
					phone));
		} else {
			temPhoneInfoStr.append(context.getResources().getString(R.string.phone_type,
					 context.getResources().getString(
							R.string.battery_health_unknown)));
		}
		SpannableString str = new SpannableString(temPhoneInfoStr);
		str.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.gray_font)), 0, "en".equals(StaticClasses.SysUtil
				.getLocaleLanguage()) ? 6 : 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;

	}
	
	/**
	 * A temperature of 0 or below is treated as not yet read and shows the reading text. The
	 * leading 11 or 4 characters and the final character are greyed.
	 */
	public static SpannableString getTemperature(Context context){
		StringBuffer temPhoneInfoStr = new StringBuffer();
		if(BatteryInfo.currentBatteryTemperature > 0){
			temPhoneInfoStr.append(context.getResources().getString(R.string.phone_power, BatteryInfo.currentBatteryTemperature + "\u2103"));
		}else{
			temPhoneInfoStr.append(context.getResources().getString(R.string.phone_power,  context.getResources().getString(R.string.is_reading)));
		}
		SpannableString str = new SpannableString(temPhoneInfoStr);
		str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_font)), 0,
				"en".equals(StaticClasses.SysUtil.getLocaleLanguage()) ? 11 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_font)),
				str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
		
	}
    /**
     * Maps six BatteryManager health constants to text. For any other value the buffer stays
     * empty, setSpan then throws because its end is past the length, and the catch returns the
     * empty string without a span.
     */
    public static SpannableString getPhoneState(Context context) {
        StringBuffer temPhoneInfoStr = new StringBuffer();
        if (BatteryInfo.currentBatteryHealth == BatteryManager.BATTERY_HEALTH_DEAD) {
            temPhoneInfoStr.append(context.getResources().getString(R.string.phone_state, context.getResources().getString(R.string.battery_info_health_dead)));
        } else if (BatteryInfo.currentBatteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
            temPhoneInfoStr.append(context.getResources().getString(R.string.phone_state, context.getResources().getString(R.string.health)));
        } else if (BatteryInfo.currentBatteryHealth == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            temPhoneInfoStr.append(context.getResources().getString(R.string.phone_state, context.getResources().getString(R.string.battery_info_health_over_voltage)));
        } else if (BatteryInfo.currentBatteryHealth == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            temPhoneInfoStr.append(context.getResources().getString(R.string.phone_state, context.getResources().getString(R.string.battery_info_health_overheat)));
        } else if (BatteryInfo.currentBatteryHealth == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            temPhoneInfoStr.append(context.getResources().getString(R.string.phone_state, context.getResources().getString(R.string.battery_health_unknown)));
        } else if (BatteryInfo.currentBatteryHealth == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            temPhoneInfoStr.append(context.getResources().getString(R.string.phone_state, context.getResources().getString(R.string.battery_info_health_unspecified_failure)));
        }

        SpannableString str = new SpannableString(temPhoneInfoStr);
        try {
            str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_font)), 0,
                    "en".equals(StaticClasses.SysUtil.getLocaleLanguage()) ? 7 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    
    /**
     * When AC or USB power is attached, this shows full, or an estimate of (1 - energy) times 2
     * for AC or times 4 for USB, so energy 0.6 on AC gives "0.80". Any other plug state shows the
     * idle estimate divided by 60. The leading label and the last two characters are coloured
     * black.
     */
    public static SpannableString getIdleOrChargingTime(Context context) {
        SpannableString str = null;
        String result;
        if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC || BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
            // Truncation means only an energy of exactly 1.0 counts as full; 0.995 becomes 99 and
            // still shows an estimate.
            if ((int) (BatteryInfo.getBatteryEnergy(context) * 100) == 100) {
                result = context.getString(R.string.already_charge_full);
                str = new SpannableString(result);
            } else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
                result = context.getResources().getString(R.string.phone_charge) + String.format("%.2f", (1 - BatteryInfo.getBatteryEnergy(context)) * 2) + " " + context.getResources().getString(R.string.s);
                str = new SpannableString(result);
                str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0,
                        "en".equals(StaticClasses.SysUtil.getLocaleLanguage()) ? 13 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                        str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
                result = context.getResources().getString(R.string.phone_charge) + String.format("%.2f", (1 - BatteryInfo.getBatteryEnergy(context)) * 4) + " " + context.getResources().getString(R.string.s);
                str = new SpannableString(result);
                str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0,
                        "en".equals(StaticClasses.SysUtil.getLocaleLanguage()) ? 13 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                        str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            double tmp = XMUtils.Idle(context, ModeStatus.getMode(context, SettingProvide.getInstance(context).getCurMode()));
            result = context.getResources().getString(R.string.phone_remainder) + (String.format("%.1f", tmp / 60) + " " + context.getResources().getString(R.string.s));
            str = new SpannableString(result);
            str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0,
                    "en".equals(StaticClasses.SysUtil.getLocaleLanguage()) ? 10 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), str.length() - 2,
                    str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }
    /**
     * Returns the whole-hour part of the same estimates: energy 0.6 on AC gives (int)0.8 = "0",
     * and an idle result of 135 gives 135/60 = "2".
     */
    public static String getIdleOrChargingTimeHour(Context context) {
        String result="";
        if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC ||
        		BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
            if ((int) (BatteryInfo.getBatteryEnergy(context) * 100) == 100) {
                result = String.valueOf(0);
            } else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
                result = Integer.toString((int)((1 - BatteryInfo.getBatteryEnergy(context)) * 2));
            } else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
                result = Integer.toString((int)((1 - BatteryInfo.getBatteryEnergy(context)) * 4));
        }   
        } else {
            double tmp = XMUtils.Idle(context, ModeStatus.getMode(context, SettingProvide.getInstance(context).getCurMode()));
            result = String.valueOf((int)tmp/60);          
        }
        return result;
    }
    
    
    /**
     * Returns the leftover minutes of the same estimates: energy 0.6 on AC gives (0.8*60)%60 =
     * "48", and an idle result of 135 gives "15".
     */
    public static String getIdleOrChargingTimeMin(Context context) {
        String result="";
        if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC ||
        		BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
            if ((int) (BatteryInfo.getBatteryEnergy(context) * 100) == 100) {
                result = String.valueOf(0);
            } else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
                result = Integer.toString((int)(((1 - BatteryInfo.getBatteryEnergy(context)) * 2 * 60)%60));
            } else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
                result = Integer.toString((int)(((1 - BatteryInfo.getBatteryEnergy(context)) * 4 * 60)%60));
        }   
        } else {
            double tmp = XMUtils.Idle(context, ModeStatus.getMode(context, SettingProvide.getInstance(context).getCurMode()));
            result = String.valueOf(((int)tmp)%60);          
        }
        return result;
    }
    
    /**
     * True for any hour from 9 through 22 inclusive, so 22:59 qualifies and 23:00 does not.
     */
    public static boolean isNotifyTime(Context context) {
		Time time = new Time();
		time.setToNow();
		int hour = time.hour;
		if (hour <= 22 && hour >= 9) {
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * Posts refresh messages to the static handlers of three tab views, then updates both widgets
     * and the notification. Each handler must already be set, since sendMessage is called on it
     * directly.
     */
    public static void refreshAllView(Context context){
    	Message msg = Message.obtain(TabOneView.handler, TabOneView.REFRESHVIEW, null);
		TabOneView.handler.sendMessage(msg);
		
		Message msg1 = Message.obtain(TabFourView.handler, 0, null);
		TabFourView.handler.sendMessage(msg1);
		
		Message msg2 = Message.obtain(TabTwoView.handler, TabTwoView.REFRESHVIEW, null);
		TabTwoView.handler.sendMessage(msg2);
		
		SwitchesWidget.setView(context);
	    BatteryWidget.setViews(context);
	    
	    SDBNoticifier.getInstance(context).refNotifier();

    }
}
