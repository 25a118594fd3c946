package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lmono.psdk.CounterService;

public class ServicePendingIntentFactory implements PendingIntentFactory {

	@Override
	public PendingIntent createPendingIntent(Context context, int id,
			final PushMessage message) {
		Intent intent = new Intent();
		intent.setClass(context, CounterService.class);  
		Bundle bundle = new Bundle();  
		bundle.putSerializable("PUSH", message);  
		intent.putExtras(bundle);  
	
		PendingIntent pendingIntent = PendingIntent.getService(context, id, intent,PendingIntent.FLAG_CANCEL_CURRENT);
		
		return pendingIntent;
	}
	
	
	
}
