/*
 * Shows the installed-program list in a tab. getView inflates the layout and creates the handler,
 * then refreshAppView starts a background load whose result is posted back to that handler: TRUE
 * builds the adapter, and FALSE hides the progress bar and shows a toast. Clicking an item records
 * its package name, and the next refreshAppView call uses it to drop the entry if the package is
 * gone or to update its status. The list, adapter, context and handler are static and shared by
 * every instance. getView must run before refreshAppView because the loader thread sends to
 * handler.
 */
package com.torberio.sdb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solronex.data.ProgramBeans;
import com.solronex.model.AppListAdapter;
import com.solronex.model.AppUtilManager;
import com.solronex.utils.Configs;
import com.solronex.utils.StatUtils;

import java.util.List;

public class TabThreeView {
	
	public final static int REFRESHVIEW = 3;
	public final static int TRUE = 1;	
	public final static int FALSE = 0;	
	public final static int UPTIME = 2;
	private ListView app_listView;
	private LinearLayout progressbar_layout;
	/**
	 * Package name of the last clicked item; it stays null until a click, which keeps the status
	 * update in refreshAppView from running.
	 */
	private String appPackagename = null;

	public static List<ProgramBeans> arrayList;
	public static AppListAdapter listAdapter;//为适配器补Item数据
	public static Context context = null;//为适配器动态获取Context
	private AppUtilManager appUtilManager = null;	
	/**
	 * Guard against loading twice; see the comment in refreshAppView's worker.
	 */
	public static boolean isRefIng = false;
	public static Handler handler = null;

	public TabThreeView(Context ctx) {
		context = ctx;
	}
	
	public View getView(){	
		final View layout = LayoutInflater.from(context).inflate(R.layout.app, null);
		//实例化handler
		handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case FALSE:
                            if(progressbar_layout != null)
                            	progressbar_layout.setVisibility(View.GONE);
                            Toast.makeText(context, R.string.no_app, Toast.LENGTH_SHORT).show();
                            break;
                    case TRUE:
                    		// Builds the adapter from arrayList before the list is made visible,
                    		// so the list is shown only once it has an adapter.
                    		getAppView();
                    		progressbar_layout.setVisibility(View.GONE);
                    		app_listView.setVisibility(View.VISIBLE);
                            break;                            
                    case REFRESHVIEW:
                    		refreshAppView(layout);
                            break;	
                    }                         
                    super.handleMessage(msg);
            }
		};
		// Loads on the first call; the handler above must already exist because the worker thread
		// posts to it.
		refreshAppView(layout);
		if(listAdapter != null)
			listAdapter.notifyDataSetChanged();
		//初始化配置
		Configs.init(context);
		return layout;		
	}
	
	public void refreshAppView(View layout){

		progressbar_layout = (LinearLayout)layout.findViewById(R.id.show_progressbar);
		app_listView = (ListView) layout.findViewById(R.id.list_app);
		if(appPackagename != null && listAdapter != null && appUtilManager != null && arrayList != null){
			int i =  0;
			// Linear search for the clicked package; if it is absent, i ends equal to
			// arrayList.size().
			for(; i < arrayList.size(); i++)
				if (arrayList.get(i).getPackageName().equals(appPackagename))
					break;
			// An uninstalled package is removed; otherwise status becomes 1 when its service runs,
			// 2 when the app runs, else 0.
			if(!appUtilManager.isPackageInstalled(appPackagename))
				try{
					// Wrapped because i equals the list size when the package was not found.
					arrayList.remove(i);
				}catch(Exception e){
					e.printStackTrace();
				}
			else if(AppUtilManager.isServiceRunning(appPackagename))
				arrayList.get(i).setStatus(1);
			else if (appUtilManager.isAppRunning(arrayList.get(i)))
				arrayList.get(i).setStatus(2);
			else
				arrayList.get(i).setStatus(0);
			listAdapter.notifyDataSetChanged();
			progressbar_layout.setVisibility(View.GONE);
			app_listView.setVisibility(View.VISIBLE);
		}
		//启动异步处理线程，开始获取软件
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isRefIng is set here and never cleared, so the list is loaded at most once per
				// process; later calls do nothing.
				if (!isRefIng) {
					isRefIng = true;
					appUtilManager = AppUtilManager.getInstance(context);
					arrayList = appUtilManager.getProgramList(false);
					TabFourView.isReseting = false;
					if(arrayList == null){
						// A null list from getProgramList becomes FALSE, which shows the no-app
						// toast instead of an empty list.
						Message msg = Message.obtain(handler, FALSE, arrayList);
						handler.sendMessage(msg);					
					}else{
						Message msg = Message.obtain(handler, TRUE, arrayList);
						handler.sendMessage(msg);
					}
				}

    		}
		}).start();
	}


	private void getAppView(){    	
		listAdapter = new AppListAdapter(context, arrayList);
		app_listView.setAdapter(listAdapter);
		//得到item的position，记录app包名，按类型调用pointApp或pointServer。
		app_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StatUtils.appDetailClickEvent(context);	
				// Stored so that the next refreshAppView call can re-check this package.
				appPackagename = arrayList.get(position).getPackageName();
				// Type 0 items go to pointApp with the package name; any other type calls
				// pointServer, which requires context to be an Activity.
				if(arrayList.get(position).getType() == 0)
					AppUtilManager.pointApp(appPackagename);
				else
					AppUtilManager.pointServer((Activity)context);
			}
		});
	}
	


}
