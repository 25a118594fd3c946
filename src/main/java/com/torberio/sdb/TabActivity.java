package com.torberio.sdb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.solronex.utils.StatUtils;

/**
 * The start: a tab host with the main tab, the mode tab and the app tab.
 */
public class TabActivity extends android.app.TabActivity {

	/** what 0 shows the mode tab. */
	public static Handler handler;
	public static boolean isActivityRunning = false;

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already true while the tabs are built.
		isActivityRunning = true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytab);
		// tabHost is set further down; it is only read when a message is handled, after onCreate
		// returns.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Index 1 is the mode tab, the second one added below.
					tabHost.setCurrentTab(1);
				}
			}
		};
		StatUtils.initUMengs(this);

		tabHost = getTabHost();
		addTab("main", R.string.main_title, new TabOneView(this).getView());
		addTab("mode", R.string.mode_title, new TabTwoView(this).getView());
		addTab("app", R.string.app_power_consume, new TabThreeView(this).getView());
	}

	private void addTab(String tag, int label, final View view) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						return view;
					}
				}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks the app whose details were opened from the app tab.
		if (TabThreeView.handler != null) {
			TabThreeView.handler.sendEmptyMessage(TabThreeView.REFRESHVIEW);
		}
	}

	@Override
	protected void onDestroy() {
		isActivityRunning = false;
		// The tabs' static cleanup runs before super.onDestroy.
		TabOneView.destory();
		TabTwoView.destory();
		super.onDestroy();
	}
}
