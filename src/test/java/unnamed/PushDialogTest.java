package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lmono.psdk.CounterService;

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
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDialogActivity.class);
		return Robolectric.buildActivity(PushDialogActivity.class, intent.putExtra("push", message)).setup().get();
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
