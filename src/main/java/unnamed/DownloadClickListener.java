package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lmono.psdk.CounterService;

class DownloadClickListener implements DialogInterface.OnClickListener{

	final PushDialogActivity activity;
	DownloadClickListener(PushDialogActivity dialog){
		activity = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();  
		intent.setClass(activity, CounterService.class);  
		Bundle bundle = new Bundle();  
		bundle.putSerializable("PUSH", activity.pushMessage);  
		intent.putExtras(bundle);   	
		activity.startService(intent);
		dialog.dismiss();
		activity.finish();
	}
	
}
