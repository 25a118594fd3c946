package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{

	final PushDialogActivity activity;
	CancelClickListener(PushDialogActivity dialog){
		activity = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
	
}
