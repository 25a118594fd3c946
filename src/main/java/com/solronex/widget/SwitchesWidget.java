package com.solronex.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.solronex.model.SwitcherManager;
import com.torberio.sdb.R;

/**
 * Home-screen widget with the states of the main tab's four switches, drawn as the main tab
 * draws them.
 */
public class SwitchesWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		setView(context);
	}

	/** Redraws every placed switches widget. */
	public static void setView(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, SwitchesWidget.class));
		// No widget placed: the switch states are not read at all.
		if (ids == null || ids.length == 0) {
			return;
		}
		SwitcherManager switcher = SwitcherManager.getInstance(context);
		int green = context.getResources().getColor(R.color.green_font);
		int gray = context.getResources().getColor(R.color.gray_font);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_switches_layout);

		// Wi-Fi and mobile data: on draws green, off gray.
		boolean wifi = switcher.WiFiStatus();
		views.setImageViewResource(R.id.widget_switches_wifi_img,
				wifi ? R.drawable.widget_switchers_wifi_on : R.drawable.widget_switchers_wifi_off);
		views.setTextColor(R.id.widget_switches_wifi_tv, wifi ? green : gray);

		boolean gprs = switcher.GPRSStatus();
		views.setImageViewResource(R.id.widget_switches_gprs_img,
				gprs ? R.drawable.widget_switchers_gprs_on : R.drawable.widget_switchers_gprs_off);
		views.setTextColor(R.id.widget_switches_gprs_tv, gprs ? green : gray);

		// Ringer mode 2 is normal; vibrate and silent both draw as off.
		boolean toneOn = 2 == switcher.ToneModeStatus();
		views.setImageViewResource(R.id.widget_switches_ringtone_img,
				toneOn ? R.drawable.widget_switchers_tone_on : R.drawable.widget_switchers_tone_silent);
		views.setTextColor(R.id.widget_switches_tone_tv, toneOn ? green : gray);

		// The same ranges as the main tab: automatic, up to 74, up to 142, above.
		int brightness = switcher.BrightnessStatus();
		// Matches the steps of SwitcherChange code 11: 50 draws nor, 128 half, 180 full.
		int brightnessImg = brightness == -1 ? R.drawable.widget_switchers_brightness_auto
				: brightness <= 74 ? R.drawable.widget_switches_brightness_nor
				: brightness <= 142 ? R.drawable.widget_switches_brightness_half
				: R.drawable.widget_switches_brightness_full;
		views.setImageViewResource(R.id.widget_switches_brightness_img, brightnessImg);
		// Only automatic and the full range are drawn green; e.g. 128 is gray.
		views.setTextColor(R.id.widget_switches_brightness_tv,
				(brightness == -1 || brightness > 142) ? green : gray);

		// All placed widgets get the same views.
		manager.updateAppWidget(ids, views);
	}
}
