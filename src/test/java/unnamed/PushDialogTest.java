package unnamed;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lmono.psdk.CounterService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
	private final PushMessage message = new PushMessage("New app", "Saves battery", "", "10086");

	private PushDialogActivity open() {
		return open(message);
	}

	private PushDialogActivity open(PushMessage push) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDialogActivity.class);
		return Robolectric.buildActivity(PushDialogActivity.class, intent.putExtra("push", push)).setup().get();
	}

	@Test
	public void dialogShowsTheMessageAndDownloadStartsCounterService() {
		PushDialogActivity activity = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New app", shadowOf(dialog).getTitle().toString());
		assertEquals("Saves battery", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog posts the click
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(CounterService.class.getName(), service.getComponent().getClassName());
		assertEquals("10086", ((PushMessage) service.getSerializableExtra("PUSH")).getContent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dialogShowsAtOnceAndTakesTheIconFromItsAddressWhenItIsIn() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/apps.png"));
		Semaphore answer = new Semaphore(0);
		AtomicBoolean answered = new AtomicBoolean();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				answer.tryAcquire(10, SECONDS);
			} catch (InterruptedException e) {
			}
			answered.set(true);
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		try {
			String icon = "http://localhost:" + server.getAddress().getPort() + "/icon.png";
			open(new PushMessage("New app", "Saves battery", icon, "10086"));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertFalse(answered.get());
			ImageView iconView = dialog.findViewById(android.R.id.icon);
			answer.release();
			for (int i = 0; i < 200 && !(iconView.getDrawable() instanceof BitmapDrawable); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(iconView.getDrawable() instanceof BitmapDrawable);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cancelClosesAndNoMessageClosesAtOnce() {
		PushDialogActivity activity = open();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedService());
		assertTrue(Robolectric.buildActivity(PushDialogActivity.class).setup().get().isFinishing());
	}

	@Test
	public void factoriesCallStartTheServiceOrShowTheDialog() {
		Application ctx = RuntimeEnvironment.getApplication();
		ShadowPendingIntent call = shadowOf(new CallPendingIntentFactory().createPendingIntent(ctx, 1, message));
		assertTrue(call.isActivityIntent());
		assertEquals(Intent.ACTION_CALL, call.getSavedIntent().getAction());
		assertEquals("tel:10086", call.getSavedIntent().getDataString());

		ShadowPendingIntent service = shadowOf(new ServicePendingIntentFactory().createPendingIntent(ctx, 2, message));
		assertTrue(service.isServiceIntent());
		assertEquals(CounterService.class.getName(), service.getSavedIntent().getComponent().getClassName());
		assertEquals("New app", ((PushMessage) service.getSavedIntent().getSerializableExtra("PUSH")).getTitle());

		assertNull(new ActivityLauncherFactory().createPendingIntent(ctx, 3, message));
		Intent shown = shadowOf(ctx).getNextStartedActivity();
		assertEquals(PushDialogActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("Saves battery", ((PushMessage) shown.getSerializableExtra("push")).getDesc());
	}
}
