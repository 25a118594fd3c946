package com.solronex.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.Settings;

import com.solronex.data.ProgramBeans;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps, their running state, CPU time and traffic, and the system screens about them.
 */
public class AppUtilManager {

	private static AppUtilManager instance = null;
	/**
	 * Replaced by the application context on every getInstance; the static methods need one
	 * getInstance call first.
	 */
	private static Context context = null;

	private AppUtilManager() {
	}

	public static AppUtilManager getInstance(Context ctx) {
		if (instance == null)
			instance = new AppUtilManager();
		context = ctx.getApplicationContext();
		return instance;
	}

	/** The apps that are not part of the system; this app only when withSelf is true. */
	public List<ApplicationInfo> getInstalledApps(boolean withSelf) {
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
			// FLAG_SYSTEM apps are skipped here, including updated system apps, which also carry
			// that flag.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				continue;
			if (!withSelf && info.packageName.equals(context.getPackageName()))
				continue;
			apps.add(info);
		}
		return apps;
	}

	/** The user apps plus the system apps that have a launcher activity. */
	public List<ApplicationInfo> getPartSysInstalledApps(boolean withSelf) {
		PackageManager packageManager = context.getPackageManager();
		List<ApplicationInfo> apps = getInstalledApps(withSelf);
		// This pass adds only FLAG_SYSTEM apps, and the first list has none, so no app appears
		// twice.
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					&& packageManager.getLaunchIntentForPackage(info.packageName) != null)
				apps.add(info);
		}
		return apps;
	}

	/** The user apps with status, CPU time and traffic; null when there is none. */
	public List<ProgramBeans> getProgramList(boolean withSelf) {
		PackageManager packageManager = context.getPackageManager();
		List<ProgramBeans> list = new ArrayList<ProgramBeans>();
		for (ApplicationInfo info : getInstalledApps(withSelf)) {
			ProgramBeans bean = new ProgramBeans();
			bean.setName(info.loadLabel(packageManager).toString());
			bean.setPackageName(info.packageName);
			// Matches only a process named exactly after the package; apps running under other
			// process names count as not running.
			ActivityManager.RunningAppProcessInfo process = getProcess(info.packageName);
			if (isServiceRunning(info.packageName)) {
				bean.setStatus(1);
				// only a service runs: the row opens the running-services screen
				if (process == null)
					bean.setType(1);
			} else if (process != null) {
				bean.setStatus(2);
			}
			if (process != null)
				bean.setProcessCPU(getProcessCPU(process.pid));
			// TrafficStats gives -1 per direction when it cannot tell, for example -1 + -1 = -2,
			// and such a sum leaves bitData at 0.
			long traffic = TrafficStats.getUidRxBytes(info.uid) + TrafficStats.getUidTxBytes(info.uid);
			if (traffic > 0)
				bean.setBitData(traffic);
			list.add(bean);
		}
		// Null instead of an empty list, so callers must test it before building an adapter.
		return list.isEmpty() ? null : list;
	}

	public boolean isPackageInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isAppRunning(ProgramBeans programBeans) {
		return getProcess(programBeans.getPackageName()) != null;
	}

	public static boolean isServiceRunning(String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no cap on how many services are listed.
		for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE))
			if (service.service.getPackageName().equals(packageName))
				return true;
		return false;
	}

	/** Opens the system's details screen of that app. */
	public static void pointApp(String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + packageName));
		// NEW_TASK is needed because the stored context is the application context, not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the system's running-services screen. */
	public static void pointServer(Activity activity) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.RunningServices"));
		// Started from the activity, so no NEW_TASK flag is needed.
		activity.startActivity(intent);
	}

	/** The running process named after the package, or null. */
	private ActivityManager.RunningAppProcessInfo getProcess(String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses can return null.
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo process : processes)
				if (packageName.equals(process.processName))
					return process;
		return null;
	}

	/** utime + stime of /proc/<pid>/stat, or 0 when it cannot be read. */
	private long getProcessCPU(int pid) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
			String line = reader.readLine();
			reader.close();
			// the fields after the name in parentheses start with the state (field 3)
			String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
			return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
		} catch (Exception e) {
			// Covers a missing file, a null line, a short line and a bad number alike.
			return 0;
		}
	}
}
