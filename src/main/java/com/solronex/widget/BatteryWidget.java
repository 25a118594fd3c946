package com.solronex.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.solronex.model.BatteryInfo;
import com.solronex.utils.XMUtils;
import com.torberio.sdb.R;

/**
 * Home-screen widget with the charge and the time left or to full.
 */
public class BatteryWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The ids passed in are not used; setViews redraws every placed widget.
		setViews(context);
	}

	/** Redraws every placed battery widget. */
	public static void setViews(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, BatteryWidget.class));
		// No widget placed: nothing is built or sent.
		if (ids == null || ids.length == 0) {
			return;
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery);
		views.setTextViewText(R.id.wid_bat_power_num_tv,
				(int) (BatteryInfo.getBatteryEnergy(context) * 100) + "%");
		views.setTextViewText(R.id.wid_bat_info_time, XMUtils.getIdleOrChargingTime(context));
		// One RemoteViews goes to all ids, so every placed widget shows the same text.
		manager.updateAppWidget(ids, views);
	}
}
