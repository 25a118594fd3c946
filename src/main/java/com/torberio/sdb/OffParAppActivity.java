/*
 * Shows every installed app returned by AppUtilManager.getInstalledApps(false) in a ListView, each
 * paired with its DBHelper record. onCreate sets up the window and view, and then getAppView
 * builds the list. That method looks each app up by package name, fills in any record with no
 * stored entry, sorts the records by their natural order and binds them to an
 * OffParAppListAdapter.
 */
package com.torberio.sdb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.model.AppUtilManager;
import com.solronex.model.OffParAppListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OffParAppActivity extends UMActivity {

	private Context context = this;
	private ListView offParAppListView = null;
	private OffParAppListAdapter listAdapter = null;
	private PackageManager packageManager;
	/**
	 * Static, so it is shared by every instance of this activity; getAppView clears it first so
	 * that records do not pile up across rebuilds.
	 */
	private static ArrayList<DataTableBeans> arrayList = new ArrayList<DataTableBeans>();
	private List<ApplicationInfo> arrayAppList = null;// 已安装应用集合
	private DataTableBeans dataTable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This has to run before setContentView, because a window feature cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.set_mod_off_par_app_list);
		super.onCreate(savedInstanceState);
		packageManager = this.getPackageManager();
		offParAppListView = (ListView) findViewById(R.id.set_mod_off_par_app_list);
		getAppView();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void getAppView() {
		arrayAppList = AppUtilManager.getInstance(context).getInstalledApps(
				false);
		int len = arrayAppList.size();
		arrayList.clear();
		for (int i = 0; i < len; i++) {

			dataTable = DBHelper.getInstance(context).get(
					arrayAppList.get(i).packageName);
			// A null packageName marks an app with no stored record, so the record takes the
			// installed app's package name and the label that PackageManager resolves.
			if (dataTable.packageName == null) {
				dataTable.packageName = arrayAppList.get(i).packageName;
				dataTable.appName = arrayAppList.get(i).loadLabel(packageManager).toString();
				
			}
			arrayList.add(dataTable);
		}
		// This relies on DataTableBeans being Comparable, since no comparator is passed.
		Collections.sort(arrayList);
		listAdapter = new OffParAppListAdapter(context, arrayList);
		offParAppListView.setAdapter(listAdapter);
		 offParAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		 {
		
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view, int position,
					
		 long id) {
		
		
		
		 }
		 });
	}
	

}
