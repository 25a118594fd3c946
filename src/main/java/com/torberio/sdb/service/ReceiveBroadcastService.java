package com.torberio.sdb.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.solronex.view.SDBNoticifier;
import com.solronex.widget.BatteryWidget;
import com.torberio.sdb.TabOneView;

/**
 * Listens to the battery and passes each change on to the main tab, the battery widget and the
 * notification.
 */
public class ReceiveBroadcastService extends Service {

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			// Missing extras read as level 0 and scale 100, so they count as not full.
			boolean isFull = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) >= intent
					.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// The animation runs only on AC or USB power below full; any other plug type passes
			// false.
			TabOneView.isStartBattaryAnimation((plugged == BatteryManager.BATTERY_PLUGGED_AC
					|| plugged == BatteryManager.BATTERY_PLUGGED_USB) && !isFull);
			sendBroadcast(new Intent("com.solronex.action.SDB_REF_MAIN"));
			BatteryWidget.setViews(ReceiveBroadcastService.this);
			SDBNoticifier.getInstance(ReceiveBroadcastService.this).refNotifier();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The battery broadcast is sticky, so the receiver gets the current state right after
		// registering.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}
}
