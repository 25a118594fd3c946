package com.torberio.sdb;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's list screens: reports each screen's session to the analytics service.
 */
public class UMActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// Subclasses that override onResume or onPause must call super, or the session goes
		// unreported.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
