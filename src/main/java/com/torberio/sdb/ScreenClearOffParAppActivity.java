/*
 * Shows the apps returned by AppUtilManager.getPartSysInstalledApps(false) in a ListView bound to
 * a ScreenClearOffParAppListAdapter. getAppView looks each app up in DBHelper by package name and
 * fills in the name and label where no record is stored. It then sorts the records by killpardon,
 * highest first.
 */
package com.torberio.sdb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.model.AppUtilManager;
import com.solronex.model.ScreenClearOffParAppListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScreenClearOffParAppActivity extends UMActivity {

	private Context context = this;
	private ListView offParAppListView = null;
	private ScreenClearOffParAppListAdapter listAdapter = null;
	private PackageManager packageManager;
	/**
	 * Static and shared across instances, so it is cleared before each rebuild.
	 */
	private static ArrayList<DataTableBeans> arrayList = new ArrayList<DataTableBeans>();
	private List<ApplicationInfo> arrayAppList = null;// 已安装应用集合
	private DataTableBeans dataTable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This has to run before setContentView, or requesting the window feature fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.screen_clear_off_par_app_list);
		super.onCreate(savedInstanceState);
		packageManager = this.getPackageManager();
		offParAppListView = (ListView) findViewById(R.id.set_mod_off_par_app_list);
		getAppView();
	}

	private void getAppView() {
		arrayAppList = AppUtilManager.getInstance(context)
				.getPartSysInstalledApps(false);
		int len = arrayAppList.size();
		arrayList.clear();
		for (int i = 0; i < len; i++) {

			dataTable = DBHelper.getInstance(context).get(
					arrayAppList.get(i).packageName);
			// A null packageName means there is no stored record, so the installed app supplies
			// the package name and label.
			if (dataTable.packageName == null) {
				dataTable.packageName = arrayAppList.get(i).packageName;
				dataTable.appName = arrayAppList.get(i).loadLabel(packageManager).toString();
			}
			arrayList.add(dataTable);
		}
		// Sorts in descending order of killpardon, so values 2, 0, 1 come out as 2, 1, 0. Equal
		// values compare as 0, and because Collections.sort is stable they keep their
		// installed-list order.
		Collections.sort(arrayList, new Comparator<DataTableBeans>() {
			@Override
			public int compare(DataTableBeans lhs, DataTableBeans rhs) {
				if (lhs instanceof DataTableBeans
						&& rhs instanceof DataTableBeans) {
					if (lhs.killpardon != rhs.killpardon)
						return lhs.killpardon > rhs.killpardon ? -1 : 1;
					else
						return 0;
				} else {
					return 0;
				}
			}

		});
		listAdapter = new ScreenClearOffParAppListAdapter(context, arrayList);
		offParAppListView.setAdapter(listAdapter);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

}
