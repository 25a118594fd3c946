package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;

import java.io.InputStream;
import java.net.URL;

public class PushDialogActivity extends Activity{

	PushMessage pushMessage;
	AlertDialog dialog;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushMessage = (PushMessage)getIntent().getSerializableExtra("push");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(pushMessage != null){
			if(dialog != null){
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setIcon(android.R.drawable.sym_def_app_icon);
			builder.setTitle(pushMessage.getTitle());
			builder.setMessage(pushMessage.getDesc());
			builder.setPositiveButton("下载",new DownloadClickListener(this));
			builder.setNegativeButton("取消", new CancelClickListener(this));
			dialog = builder.create();
			dialog.show();
			// The icon is fetched off the main thread and replaces the default one once it is in.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try{
						URL url = new URL(pushMessage.getIconUrl());
						InputStream in = url.openStream();
						try{
							bitmap = BitmapFactory.decodeStream(in);
						}finally{
							in.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					if(bitmap!=null){
						final Bitmap icon = bitmap;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.setIcon(new BitmapDrawable(icon));
							}
						});
					}
				}
			}).start();
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
}
