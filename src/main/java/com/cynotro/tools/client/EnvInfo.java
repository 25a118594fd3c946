package com.cynotro.tools.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app, the device and the user as the server requests and the logs name them.
 */
public class EnvInfo {
	/**
	 * Held for the object's whole life; every getter below reads through it.
	 */
	private Context context;

	private EnvInfo(Context context) {
		this.context = context;
	}

	/**
	 * Null without a context.
	 */
	public static EnvInfo getEnvInfo(Context context) {
		if (context == null) {
			return null;
		}
		return new EnvInfo(context);
	}

	public String getPkgName() {
		return context.getPackageName();
	}

	public int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(getPkgName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package manager does not know this package name.
			return 0;
		}
	}

	/**
	 * The channel: the manifest's meta-data "UMENG_CHANNEL".
	 */
	public String getAppKey() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(getPkgName(),
					PackageManager.GET_META_DATA);
			// Bundle.get returns an Object, so a channel stored as a number still comes out as its
			// text.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return info.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Null when there is no meta-data, no such key, or the package is not found.
		return null;
	}

	/**
	 * The user is told by the device id (ANDROID_ID).
	 */
	public JSONObject getJsonUserId() {
		JSONObject user = new JSONObject();
		try {
			// A null ANDROID_ID leaves "id" out, since put with a null value removes the key.
			user.put("id", Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	public JSONObject getDeviceInfo() {
		JSONObject device = new JSONObject();
		try {
			device.put("model", Build.MODEL);
			device.put("manufacturer", Build.MANUFACTURER);
			device.put("os", Build.VERSION.RELEASE);
			// sdk goes in as a number; the other three are strings.
			device.put("sdk", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return device;
	}

	public JSONObject getAppInfo() {
		JSONObject app = new JSONObject();
		try {
			app.put("pkg", getPkgName());
			app.put("version", getVersionCode());
			// A null channel leaves the "channel" key out of the object.
			app.put("channel", getAppKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return app;
	}
}
