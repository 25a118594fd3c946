package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncherFactory implements PendingIntentFactory{

	@Override
	public PendingIntent createPendingIntent(Context context, int id,
			final PushMessage message) {
		// Shows the push dialog right away instead of building a PendingIntent
		Intent intent = new Intent();  
		intent.setClass(context, PushDialogActivity.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
		intent.putExtra("push", message);  
		context.startActivity(intent);  
		return null;
	}

}
