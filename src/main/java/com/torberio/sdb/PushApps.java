/*
 * Shows recommended apps that are not installed yet. onCreate sets up the window and ListView, and
 * getAppView then binds the list from RecommendManager straight to a PushAppListAdapter, without
 * sorting or filtering it.
 */
package com.torberio.sdb;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.cynotro.tools.client.Recommend;
import com.cynotro.tools.client.RecommendManager;
import com.solronex.model.PushAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PushApps extends UMActivity {

	private Context context = this;
	private ListView pushAppListView = null;
	private PushAppListAdapter listAdapter = null;
	private static ArrayList<Recommend> arrayList = new ArrayList<Recommend>();
	private List<Recommend> arrayAppList = null;// 未安装的推荐应用集合
	private Recommend recommend = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This has to come before setContentView, because window features cannot be requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.push_app_list);
		super.onCreate(savedInstanceState);
		pushAppListView = (ListView) findViewById(R.id.set_mod_off_par_app_list);
		getAppView();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void getAppView() {
		// This list is rebuilt each time the activity is created, so it reflects what is installed
		// at that moment.
		arrayAppList = RecommendManager.getInstance().getUninstalledRecommends(context);
		listAdapter = new PushAppListAdapter(context, arrayAppList);
		pushAppListView.setAdapter(listAdapter);

	}

}
