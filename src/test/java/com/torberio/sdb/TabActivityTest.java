package com.torberio.sdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.solronex.model.SwitcherManager;
import com.solronex.view.SDBNoticifier;
import com.solronex.widget.BatteryWidget;
import com.solronex.widget.SwitchesWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The start and the main tab: battery, popup, switches, charging, widgets and notification. */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private Activity activity;

	private Activity start(int level, int plugged) throws Exception {
		AppLauncher.sendBattery(level, plugged);
		activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		AppLauncher.startRequestedServices();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@After
	public void stopAnimation() {
		TabOneView.isStartBattaryAnimation(false);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view's background is the given drawable resource. */
	private boolean hasBackground(int viewId, int drawableId) {
		// Drawables loaded from the same resource share a constant state, so equal states mean the
		// same resource.
		return ((ImageView) activity.findViewById(viewId)).getBackground().getConstantState()
				== context.getResources().getDrawable(drawableId).getConstantState();
	}

	private int color(int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void startsWithThreeTabsAndTheModeButtonShowsTheModeTab() throws Exception {
		start(40, 0);
		TabHost tabHost = ((android.app.TabActivity) activity).getTabHost();
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		assertEquals(0, tabHost.getCurrentTab());
		// A static flag, set while TabActivity is running.
		assertTrue(TabActivity.isActivityRunning);

		click(R.id.btn_current_mode);
		assertEquals(1, tabHost.getCurrentTab());
		assertNotNull(activity.findViewById(R.id.mode_select_list));
	}

	@Test
	public void mainTabShowsChargeTimesAndModeAndTheBatteryPopup() throws Exception {
		start(40, 0);
		assertEquals("40%", text(R.id.main_power));
		assertEquals(context.getString(R.string.mode_sel_info_time_left), text(R.id.time_lable));
		int hour = Integer.parseInt(text(R.id.time_remainder_hour));
		int min = Integer.parseInt(text(R.id.time_remainder_min));
		// At 40% and not plugged, the time left is at least an hour, and the minutes are below 60.
		assertTrue(hour > 0 && min < 60);
		// One decimal and a unit, as in "5.2h" or "30.0min".
		assertTrue(text(R.id.main_music_time).matches("\\d+\\.\\d(h|min)"));
		assertEquals("My mode", text(R.id.btn_current_mode));

		click(R.id.bat_img);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertTrue(((TextView) content.findViewById(R.id.text1)).getText().toString().startsWith("Model: "));
		// 310 tenths of a degree, as sent by sendBattery.
		assertEquals("Temperature: 31\u2103", ((TextView) content.findViewById(R.id.text2)).getText().toString());
		assertEquals("Health: Good", ((TextView) content.findViewById(R.id.text3)).getText().toString());
		assertTrue(((TextView) content.findViewById(R.id.text4)).getText().toString().matches("Remaining: \\d+\\.\\d h"));
	}

	@Test
	public void eachSwitchTogglesTheDeviceAndTheMainTabShowsIt() throws Exception {
		SwitcherManager switcher = SwitcherManager.getInstance(context);
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		start(40, 0);
		int green = context.getResources().getColor(R.color.green_font);
		int gray = context.getResources().getColor(R.color.gray_font);
		// Mobile data's first state is not fixed here, so the test only checks that it flips.
		boolean data = switcher.GPRSStatus();

		click(R.id.switches_wifi_layout);
		assertTrue(switcher.WiFiStatus());
		assertTrue(hasBackground(R.id.switches_wifi_img, R.drawable.widget_switchers_wifi_on));
		assertEquals(green, color(R.id.switches_wifi_tv));

		click(R.id.switches_gprs_layout);
		assertEquals(!data, switcher.GPRSStatus());
		assertTrue(hasBackground(R.id.switches_gprs_img, data ? R.drawable.widget_switchers_gprs_off
				: R.drawable.widget_switchers_gprs_on));

		click(R.id.switches_ringtone_layout);
		// After one click, the ringer is silent and its label turns gray.
		assertEquals(AudioManager.RINGER_MODE_SILENT, switcher.ToneModeStatus());
		assertTrue(hasBackground(R.id.switches_ringtone_img, R.drawable.widget_switchers_tone_silent));
		assertEquals(gray, color(R.id.switches_tone_tv));

		// automatic -> 50 -> 128 -> 180 -> automatic
		switcher.setBrightness(-1);
		int[] levels = { 50, 128, 180, -1 };
		int[] images = { R.drawable.widget_switches_brightness_nor, R.drawable.widget_switches_brightness_half,
				R.drawable.widget_switches_brightness_full, R.drawable.widget_switchers_brightness_auto };
		for (int i = 0; i < levels.length; i++) {
			click(R.id.switches_brightness_layout);
			assertEquals(levels[i], switcher.BrightnessStatus());
			assertTrue(hasBackground(R.id.switches_brightness_img, images[i]));
		}
	}

	@Test
	public void switchesRefuseInAirplaneModeAndDataWithoutSim() throws Exception {
		SwitcherManager switcher = SwitcherManager.getInstance(context);
		start(40, 0);
		boolean wifi = switcher.WiFiStatus();
		// Airplane mode is read from Settings.System AIRPLANE_MODE_ON.
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		click(R.id.switches_wifi_layout);
		assertEquals(wifi, switcher.WiFiStatus());
		assertEquals(context.getString(R.string.please_exit_fly), ShadowToast.getTextOfLatestToast());

		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		// Without a SIM, the data switch must refuse.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		boolean data = switcher.GPRSStatus();
		click(R.id.switches_gprs_layout);
		assertEquals(data, switcher.GPRSStatus());
		assertEquals(context.getString(R.string.switcher_gprs_no_sim), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chargingStartsTheAnimationAndRefreshesTabWidgetsAndNotification() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// Created before start(), so the app's updates have widgets to reach.
		int batteryWidget = widgets.createWidget(BatteryWidget.class, R.layout.widget_battery);
		int switchesWidget = widgets.createWidget(SwitchesWidget.class, R.layout.widget_switches_layout);
		start(40, 0);
		View anim = activity.findViewById(R.id.bat_anim_bg);
		assertFalse(anim.getVisibility() == View.VISIBLE);

		// sendBattery idles the looper, so the receivers have run by the next line.
		AppLauncher.sendBattery(50, BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals("50%", text(R.id.main_power));
		assertEquals(context.getString(R.string.mode_sel_info_time_charging), text(R.id.time_lable));
		assertEquals(View.VISIBLE, anim.getVisibility());
		// The first frame comes from the animation's timer thread after a second.
		for (int i = 0; i < 50 && anim.getBackground() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(anim.getBackground());

		View battery = widgets.getViewFor(batteryWidget);
		assertEquals("50%", ((TextView) battery.findViewById(R.id.wid_bat_power_num_tv)).getText().toString());
		assertTrue(((TextView) battery.findViewById(R.id.wid_bat_info_time)).getText().toString()
				.startsWith(context.getString(R.string.phone_charge)));
		boolean wifi = SwitcherManager.getInstance(context).WiFiStatus();
		View switches = widgets.getViewFor(switchesWidget);
		assertEquals(context.getResources().getColor(wifi ? R.color.green_font : R.color.gray_font),
				((TextView) switches.findViewById(R.id.widget_switches_wifi_tv)).getCurrentTextColor());

		Notification notification = shadowOf((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(SDBNoticifier.NOTIFICATION_ID);
		assertEquals("50%", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// While charging, the notification cannot be swiped away.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// At a full 100%, even while plugged in, the animation is hidden again.
		AppLauncher.sendBattery(100, BatteryManager.BATTERY_PLUGGED_AC);
		assertFalse(anim.getVisibility() == View.VISIBLE);
	}
}
