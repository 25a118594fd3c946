package com.torberio.sdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app tab, the kept-app lists, DBHelper's table and the recommended-apps screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {

	private Application app;
	private ShadowPackageManager pm;
	/** Icon loads (IconAsyncTask) wait here until a test runs them. */
	private final PausedExecutorService icons = new PausedExecutorService();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pm = shadowOf(app.getPackageManager());
		// the helper is a singleton that may still hold an earlier test's application
		DBHelper.getInstance(app).cleanup();
		// These statics outlive a test in the same JVM, so each test clears them before
		// TabThreeView loads again.
		TabThreeView.isRefIng = false;
		TabThreeView.arrayList = null;
		TabThreeView.listAdapter = null;
		// Icon tasks queue in icons instead of running, so a test chooses whether and when they
		// finish.
		ShadowPausedAsyncTask.overrideExecutor(icons);
	}

	@After
	public void tearDown() {
		// Leaves the table empty for the next test, even one that does not call setUp first.
		DBHelper.getInstance(app).cleanup();
	}

	private void install(String pkg, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		pm.installPackage(info);
		// Every package gets an icon, so an icon load always has a drawable to return.
		pm.setApplicationIcon(pkg, new ColorDrawable(0xff00ff00));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for TabThreeView's loading thread to post its answer, then handles it. */
	private ListView loadAppTab(Activity activity) throws InterruptedException {
		View view = new TabThreeView(activity).getView();
		Handler handler = TabThreeView.handler;
		// Polls for up to 500 × 10 ms = 5 s. If neither message arrives, idle() runs anyway and
		// the asserts then fail.
		for (int i = 0; i < 500 && !handler.hasMessages(TabThreeView.TRUE)
				&& !handler.hasMessages(TabThreeView.FALSE); i++)
			Thread.sleep(10);
		idle();
		return (ListView) view.findViewById(R.id.list_app);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void appTabListsUserAppsWithStatusAndOpensTheirScreens() throws Exception {
		install("com.a.run", "Runner", 0);
		install("com.b.svc", "Servicer", 0);
		install("com.c.idle", "Idle", 0);
		// A system app: the expected map below has no entry for it, so it must not be listed.
		install("com.d.sys", "System", ApplicationInfo.FLAG_SYSTEM);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Only com.a.run has a running process, so it alone should read as running.
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(
				"com.a.run", 4242, new String[] { "com.a.run" })));
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName("com.b.svc", "com.b.svc.Sync");
		shadowOf(am).setServices(Arrays.asList(service));

		ListView list = loadAppTab(Robolectric.setupActivity(Activity.class));
		assertEquals(View.VISIBLE, list.getVisibility());
		ListAdapter adapter = list.getAdapter();
		Map<String, String> status = new HashMap<String, String>();
		Map<String, Integer> position = new HashMap<String, Integer>();
		// getView with a null convertView builds every row, including rows that would be off
		// screen.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			status.put(text(row, R.id.app_name), text(row, R.id.app_status));
			position.put(text(row, R.id.app_name), i);
		}
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("Runner", app.getString(R.string.app_status_true));
		expected.put("Servicer", app.getString(R.string.app_status_service));
		expected.put("Idle", app.getString(R.string.app_status_false));
		// Comparing whole maps also proves there are no extra rows.
		assertEquals(expected, status);

		// Rows are looked up by name because the test does not fix their order.
		list.performItemClick(null, position.get("Idle"), 0);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.c.idle", details.getDataString());
		// a row whose only running part is a service opens the running-services screen
		list.performItemClick(null, position.get("Servicer"), 0);
		assertEquals("com.android.settings.RunningServices",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appTabWithoutUserAppsSaysSo() throws Exception {
		loadAppTab(Robolectric.setupActivity(Activity.class));
		// With no user apps installed, the tab shows the no_app toast.
		assertEquals(app.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
	}

	private ListView open(Class<? extends Activity> screen) {
		return (ListView) Robolectric.setupActivity(screen).findViewById(R.id.set_mod_off_par_app_list);
	}

	private List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((DataTableBeans) list.getAdapter().getItem(i)).appName);
		return names;
	}

	private CheckBox check(ListView list, int position) {
		// getChildAt only sees rows that are laid out. The lists here are short enough for every
		// row to be a child.
		return (CheckBox) list.getChildAt(position).findViewById(R.id.set_mod_off_par_app_che);
	}

	@Test
	public void keptAppsStayKeptAndFirstAfterTheirIconsLoad() {
		install("com.a", "Alpha", 0);
		install("com.b", "Beta", 0);
		install("com.c", "Gamma", 0);
		install("com.sys.launch", "Launcher", ApplicationInfo.FLAG_SYSTEM);
		install("com.sys.hidden", "Hidden", ApplicationInfo.FLAG_SYSTEM);
		ComponentName launcher = new ComponentName("com.sys.launch", "com.sys.launch.Main");
		// A MAIN/LAUNCHER filter makes com.sys.launch a launchable system app. Hidden has no such
		// filter.
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);

		ListView offNet = open(OffParAppActivity.class);
		// The off-net list leaves out system apps, even launchable ones. The screen-clear list
		// keeps launchable ones.
		assertFalse(names(offNet).contains("Launcher"));
		check(offNet, names(offNet).indexOf("Gamma")).performClick();
		ListView screenClear = open(ScreenClearOffParAppActivity.class);
		assertTrue(names(screenClear).contains("Launcher"));
		assertFalse(names(screenClear).contains("Hidden"));
		check(screenClear, names(screenClear).indexOf("Beta")).performClick();
		// Finishes the queued icon loads, so the checked states must survive them.
		icons.runAll();
		idle();

		// Reopening reads the stored choices: the kept app comes first and is checked, and the
		// next row is not.
		offNet = open(OffParAppActivity.class);
		assertEquals("Gamma", names(offNet).get(0));
		assertTrue(check(offNet, 0).isChecked());
		assertFalse(check(offNet, 1).isChecked());
		screenClear = open(ScreenClearOffParAppActivity.class);
		assertEquals("Beta", names(screenClear).get(0));
		assertTrue(check(screenClear, 0).isChecked());
		assertFalse(check(screenClear, 1).isChecked());
	}

	@Test
	public void offNetListPutsKeptAppsFirstInLoadOrder() {
		install("com.a", "A", 0);
		install("com.b", "B", 0);
		install("com.c", "C", 0);
		install("com.d", "D", 0);
		// Pardon 1 marks an app as kept. B and D must come before A and C, each group in load
		// order.
		store("com.a", 0);
		store("com.b", 1);
		store("com.d", 1);
		assertEquals(Arrays.asList("B", "D", "A", "C"), names(open(OffParAppActivity.class)));
	}

	private void store(String pkg, int pardon) {
		DataTableBeans bean = new DataTableBeans();
		bean.packageName = pkg;
		// "com.a".substring(4) is "a", stored as "A".
		bean.appName = pkg.substring(4).toUpperCase();
		bean.setPardon(pardon);
		DBHelper.getInstance(app).insert(bean);
	}

	@Test
	public void dbHelperStoresOneRowPerPackage() {
		DBHelper db = DBHelper.getInstance(app);
		DataTableBeans missing = db.get("com.none");
		// A missing package gives a bean with a negative id and no package name, not null.
		assertTrue(missing.id < 0);
		assertEquals(null, missing.packageName);

		DataTableBeans bean = new DataTableBeans();
		// The quote checks that a package name containing ' is stored and found.
		bean.packageName = "com.x'y";
		bean.appName = "X";
		bean.setVersion(3);
		bean.setPardon(1);
		db.insert(bean);
		DataTableBeans row = db.get("com.x'y");
		assertTrue(row.id >= 0);
		assertEquals("X", row.appName);
		assertEquals(3, row.getVersion());
		assertEquals(1, row.getPardon());
		// killpardon was never set, so it reads 0.
		assertEquals(0, row.killpardon);

		row.setPardon(0);
		row.killpardon = 1;
		db.update(row);
		row = db.get("com.x'y");
		assertEquals(0, row.getPardon());
		assertEquals(1, row.killpardon);
		try {
			// A second insert for the same package must throw, so each package has at most one
			// row.
			db.insert(bean);
			fail("a second row for the package");
		} catch (SQLiteException expected) {
		}
	}

	@Test
	public void pushAppsListsOnlyUninstalledRecommendsAndOpensTheirDownload() throws Exception {
		install("com.have.it", "Have", 0);
		// PushApps reads its recommendations as a JSON array from this file in the files dir.
		FileWriter writer = new FileWriter(new File(app.getFilesDir(), ".ads.dat"));
		writer.write("[" + ad("com.have.it", "Have", "Got it", "http://dl.example/have.apk") + ","
				+ ad("com.new.app", "New", "Fresh", "http://dl.example/new.apk") + "]");
		writer.close();

		PushApps activity = Robolectric.setupActivity(PushApps.class);
		ListView list = (ListView) activity.findViewById(R.id.set_mod_off_par_app_list);
		// com.have.it is installed, so only New is listed.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("New", text(row, R.id.set_mod_off_par_app_nam));
		assertEquals("Fresh", text(row, R.id.push_app_description));
		row.performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://dl.example/new.apk", download.getDataString());
	}

	private String ad(String pkg, String title, String desc, String url) {
		// resIcon is empty, so no icon is loaded.
		return "{\"resType\":\"download\",\"pkg\":\"" + pkg + "\",\"resTitle\":\"" + title
				+ "\",\"resDesc\":\"" + desc + "\",\"resIcon\":\"\",\"url\":\"" + url + "\"}";
	}
}
