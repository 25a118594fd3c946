package com.torberio.sdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.SwitcherManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mode tab, applying modes and the mode settings screens. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {

	/**
	 * Each test gets a new instance, and these are built from that test's application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SettingProvide settings = SettingProvide.getInstance(context);
	private final SwitcherManager switcher = SwitcherManager.getInstance(context);
	private Activity tabs;

	private void start() throws Exception {
		// The battery is sent first, so the activity starts with a known 40%, not plugged.
		AppLauncher.sendBattery(40, 0);
		tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		AppLauncher.startRequestedServices();
		((android.app.TabActivity) tabs).getTabHost().setCurrentTab(1);
		idle();
	}

	@After
	public void stopAnimation() {
		TabOneView.isStartBattaryAnimation(false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Activity openModeSettings(int mode) {
		// current_mode 0 adds a new mode, a positive value is one of my modes, and negatives are
		// built-in modes.
		Intent intent = new Intent(context, MyModeSetActivity.class).putExtra("current_mode", mode);
		return Robolectric.buildActivity(MyModeSetActivity.class, intent).setup().get();
	}

	private ListView modeList() {
		return (ListView) tabs.findViewById(R.id.mode_select_list);
	}

	@Test
	public void firstShowOfTheModeTabNamesModeOneAndSavesTheDeviceAsIt() throws Exception {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		// Set before start(), so the first show of the mode tab saves these values as mode 1.
		switcher.setBrightness(100);
		switcher.setLockScreen(30);
		switcher.setTouchVibrator(true);
		start();

		assertEquals("My mode", settings.getModeName(1));
		assertEquals(1, settings.getCurMode());
		ModeStatus mode = ModeStatus.getMode(context, 1);
		assertEquals(100, mode.brightness);
		assertEquals(30, mode.standTime);
		assertTrue(mode.wifi && mode.bluetooth && mode.touch);
		assertEquals("My mode", text(tabs, R.id.mode_sel_info_cur_mode));
	}

	@Test
	public void applyingAModeFromTheModeTabChangesTheDeviceAndShowsTheGainedTime() throws Exception {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		ContentResolver.setMasterSyncAutomatically(true);
		start();
		ListView list = modeList();
		// Rows: -4, -3, -2, -1, 1, then the "my modes" row.
		assertEquals(6, list.getAdapter().getCount());
		// Row 2 is mode -2.
		View night = list.getAdapter().getView(2, null, list);
		assertEquals("Night", text(night, R.id.mode_sel_item_name));
		night.findViewById(R.id.mode_sel_item_radio).performClick();
		idle();

		assertEquals(-2, settings.getCurMode());
		// Night turns off wifi, mobile data and sync, and sets brightness 20 and lock time 15.
		assertFalse(switcher.WiFiStatus() || switcher.GPRSStatus() || switcher.SyncStatus());
		assertEquals(20, switcher.BrightnessStatus());
		assertEquals(15, switcher.LockScreenStatus());
		assertEquals("Night", text(tabs, R.id.mode_sel_info_cur_mode));
		assertEquals("Night", text(tabs, R.id.btn_current_mode));
		View gained = tabs.findViewById(R.id.mode_sel_info_get_time);
		assertEquals(View.VISIBLE, gained.getVisibility());
		assertTrue(((TextView) gained).getText().toString().startsWith("(Gained "));
		assertTrue(((RadioButton) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.mode_sel_item_radio)).isChecked());
	}

	@Test
	public void rowsOpenTheirScreensAndBuiltInModesAreOnlyShown() throws Exception {
		start();
		ListView list = modeList();
		// Row 3 is mode -1, which opens the off-net settings.
		list.performItemClick(null, 3, 3);
		Intent offNet = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ModeOffNetSetActivity.class.getName(), offNet.getComponent().getClassName());
		assertEquals(-1, offNet.getIntExtra("current_mode", 0));
		Activity offNetScreen = Robolectric.buildActivity(ModeOffNetSetActivity.class, offNet).setup().get();
		offNetScreen.findViewById(R.id.set_mod_off_par_but).performClick();
		assertEquals(OffParAppActivity.class.getName(),
				shadowOf(offNetScreen).getNextStartedActivity().getComponent().getClassName());

		// The last row opens the settings for a new mode. The -9 default makes a missing extra
		// fail.
		list.performItemClick(null, 5, 5);
		assertEquals(0, shadowOf(tabs).getNextStartedActivity().getIntExtra("current_mode", -9));
		// Row 1 is the built-in mode -3: it is only shown, with no save button and disabled
		// switches.
		list.performItemClick(null, 1, 1);
		Intent standby = shadowOf(tabs).getNextStartedActivity();
		assertEquals(-3, standby.getIntExtra("current_mode", 0));
		Activity screen = Robolectric.buildActivity(MyModeSetActivity.class, standby).setup().get();
		assertEquals("Standby", text(screen, R.id.mode_sel_mode_name));
		assertEquals(View.GONE, screen.findViewById(R.id.save).getVisibility());
		assertFalse(screen.findViewById(R.id.mode_sel_in_list_wifi_cb).isEnabled());
	}

	@Test
	public void savingMyModeReappliesItAndANewModeIsAdded() throws Exception {
		start();
		Activity screen = openModeSettings(1);
		((EditText) screen.findViewById(R.id.mode_sel_mode_name)).setText("Work");
		CheckBox wifi = (CheckBox) screen.findViewById(R.id.mode_sel_in_list_wifi_cb);
		boolean newWifi = !wifi.isChecked();
		// Flipping the value makes the save observable whatever wifi was before.
		wifi.setChecked(newWifi);
		screen.findViewById(R.id.save).performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertEquals("Work", settings.getModeName(1));
		assertEquals(newWifi, settings.getMyModeWifi(1));
		assertEquals(newWifi, switcher.WiFiStatus());
		assertEquals("Work", text(tabs, R.id.btn_current_mode));

		Activity added = openModeSettings(0);
		assertEquals("My mode 1", text(added, R.id.mode_sel_mode_name));
		added.findViewById(R.id.save).performClick();
		idle();
		// Adding a mode does not apply it: the current mode stays 1, and the list grows from 6 to
		// 7 rows.
		assertEquals(2, settings.getMyModeNum());
		assertEquals("My mode 1", settings.getModeName(2));
		assertEquals(1, settings.getCurMode());
		assertEquals(7, modeList().getAdapter().getCount());
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		start();
		Activity screen = openModeSettings(1);
		((EditText) screen.findViewById(R.id.mode_sel_mode_name)).setText("  ");
		screen.findViewById(R.id.save).performClick();
		assertEquals(context.getString(R.string.edit_content_null), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals("My mode", settings.getModeName(1));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
