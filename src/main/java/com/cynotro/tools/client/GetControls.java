package com.cynotro.tools.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * 版本自动更新
 * 
 * 
 */
public class GetControls {
	// 需要更新
	public static final int VALUE_FORCE = 0;
	// 更新，不强制
	public static final int VALUE_NO_FORCE = 1;
	// 不需要更新
	public static final int VALUE_NO_UPDATE = 2;
	// 请求失败
	public static final int VALUE_FAILED = 3;

	
	// 获取新版本URL
	private static String url;
	// 获取下载描述
	public static String desc;
	private static boolean hasUpdate = false;
	private static boolean isForcedUpdate = false;

	public static final String GET_FAILED = "failed";
	
	public static final String TYPE_ALL="all";
	public static final String TYPE_UPDATE="update";
	public static final String TYPE_PUSH="push";

	/**
	 * 获取controls
	 * 
	 * @param ct
	 * @param updateListener
	 */
	public static void getControls(Context ct, UpdateListener updateListener) {
		// The push listener is null in this overload, so the task can report only through
		// updateListener.
		CheckTask task = new CheckTask(ct, updateListener, null);
		// execute runs doInBackground on a background thread, so this returns at once. The
		// empty-string argument is never read.
		task.execute("");
	}
	
	public static void getControls(Context ct, UpdateListener updateListener,WapsPushListener wapsPushListener) {
		// Same as the two-argument overload, but the task also holds the push listener.
		CheckTask task = new CheckTask(ct, updateListener, wapsPushListener);
		task.execute("");
	}
	
	public static void forceUpdate(Context mContext) {}


	public static void putDownloadBundleExtras(Bundle bundle, String type) {}

	public static String getJsonString(Context ct,String type) {
		
		return null;
	}
	
	static class CheckTask extends AsyncTask<String, String, String> {
		Context ct;
		UpdateListener updateListener;
		WapsPushListener wapsPushListener;

		public CheckTask(Context ct, UpdateListener updateListener,WapsPushListener wapsPushListener) {
			this.ct = ct;
			this.updateListener = updateListener;
			this.wapsPushListener=wapsPushListener;
		}

		@Override
		protected String doInBackground(String... params) {
			// The request is always TYPE_ALL, whichever overload started the task.
			return getJsonString(ct,TYPE_ALL);
		}

		@Override
		protected void onPostExecute(String retStr) {
			super.onPostExecute(retStr);
		}

	}


}
