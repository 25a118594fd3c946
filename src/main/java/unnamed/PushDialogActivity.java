package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;

import java.net.URL;

public class PushDialogActivity extends Activity{

	PushMessage pushMessage;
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
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			Bitmap bitmap = null;
			try{
				URL url = new URL(pushMessage.getIconUrl());
				bitmap = BitmapFactory.decodeStream(url.openStream());
			}catch(Exception e){
				e.printStackTrace();
			}
			if(bitmap!=null){
				builder.setIcon(new BitmapDrawable(bitmap));
			}else{
				builder.setIcon(android.R.drawable.sym_def_app_icon);
			} 
			builder.setTitle(pushMessage.getTitle());
			builder.setMessage(pushMessage.getDesc());
			builder.setPositiveButton("下载",new DownloadClickListener(this));
			builder.setNegativeButton("取消", new CancelClickListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
}
