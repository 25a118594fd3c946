package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallPendingIntentFactory implements PendingIntentFactory{

	@Override
	public PendingIntent createPendingIntent(Context context, int id,
			final PushMessage message) {
		Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message.getContent()));
		PendingIntent pendingIntent = PendingIntent.getActivity(context,id, in,
				PendingIntent.FLAG_CANCEL_CURRENT);

		return pendingIntent;
	}

}
