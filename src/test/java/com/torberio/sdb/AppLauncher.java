package com.torberio.sdb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (TabActivity) under Robolectric as a device would, prints what the main tab
 * shows and saves a screenshot to target/screenshot.png. Not one of the tests: the README runs it
 * with -Dtest=AppLauncher, and -Dlevel=0..100 and -Dplugged=0|1|2 (none, AC, USB) set the battery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

	/** The device's sticky battery broadcast. */
	static void sendBattery(int level, int plugged) {
		// EXTRA_SCALE is 100, so the level reads directly as a percent. Temperature is in tenths
		// of a degree: 310 is shown as 31℃.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 310);
		// Sticky, so receivers the activity registers after this call still get the last battery
		// state when they register.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		// Delivers the broadcast to any receiver already registered, such as the main tab when the
		// charge changes mid-test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Robolectric only records startService; start each service the app asked for. */
	@SuppressWarnings("unchecked")
	static void startRequestedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Loops until the queue is empty, so a service started from another service's
		// onStartCommand is also run.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class
					.forName(intent.getComponent().getClassName());
			// Flags 0 and start id 1, as for a first start.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void run() throws Exception {
		// Without -Dlevel and -Dplugged this is 40% and not plugged.
		sendBattery(Integer.getInteger("level", 40), Integer.getInteger("plugged", 0));
		Activity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		// Must follow setup(), because the activity only asks for its services while starting.
		startRequestedServices();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Charge:        " + text(activity, R.id.main_power));
		System.out.println(text(activity, R.id.time_lable) + ":     " + text(activity, R.id.time_remainder_hour)
				+ " h " + text(activity, R.id.time_remainder_min) + " min");
		System.out.println("Current mode:  " + text(activity, R.id.btn_current_mode));
		System.out.println("Music " + text(activity, R.id.main_music_time) + ", reading "
				+ text(activity, R.id.main_read_time) + ", calls " + text(activity, R.id.main_call_time)
				+ ", web " + text(activity, R.id.main_internet_time) + ", video "
				+ text(activity, R.id.main_video_time));

		// 360 x 640 pixels match w360dp-h640dp, since mdpi is one pixel per dp.
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 360, 640);
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot:    " + file.getAbsolutePath());
		// The same call the tests make after each test, so the battery animation does not keep
		// running after the screenshot.
		TabOneView.isStartBattaryAnimation(false);
	}
}
