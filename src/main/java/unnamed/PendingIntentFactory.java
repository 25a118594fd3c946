package unnamed;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds what a push notification does when tapped.
 */
public interface PendingIntentFactory {
	/**
	 * Implementations choose the target; id and message come from the caller.
	 */
	PendingIntent createPendingIntent(Context context, int id, PushMessage message);
}
