package com.solronex.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solronex.model.BatteryInfo;
import com.solronex.utils.XMUtils;
import com.torberio.sdb.R;
import com.torberio.sdb.TabActivity;

/**
 * The app's one ongoing notification: the charge and the time left or to full.
 */
public class SDBNoticifier {

	/**
	 * A fixed id, so each refNotifier call replaces the one notification instead of adding
	 * another.
	 */
	public static final int NOTIFICATION_ID = 1;

	private Context context;

	private SDBNoticifier(Context context) {
		this.context = context;
	}

	public static SDBNoticifier getInstance(Context context) {
		return new SDBNoticifier(context.getApplicationContext());
	}

	public void refNotifier() {
		// The fraction is scaled and cut, not rounded: 0.876 shows 87%.
		int power = (int) (BatteryInfo.getBatteryEnergy(context) * 100);
		// Request code 0 and no flags: every call asks for the same pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, TabActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setOngoing(true)
				.setContentTitle(power + "%")
				.setContentText(XMUtils.getIdleOrChargingTime(context))
				.setContentIntent(contentIntent)
				.build();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, notification);
	}
}
