package com.solronex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solronex.utils.XMUtils;
import com.torberio.sdb.R;

/**
 * The popup under the battery image: phone model, temperature, health and the time left or to
 * full.
 */
public class BattaryPopupWindows {

	private Context context;
	private View view;
	private PopupWindow popupWindow;

	public BattaryPopupWindows(Context context) {
		this.context = context;
		// Inflated once; the same view is reused for every show.
		view = LayoutInflater.from(context).inflate(R.layout.battery_info, null);
		// Focusable, so the popup takes key presses such as back while it is open.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * The texts are set on each show, so a reused popup shows current values.
	 */
	public void showPopupWindow(View anchor) {
		((TextView) view.findViewById(R.id.text1)).setText(XMUtils.getPhoneModel(context));
		((TextView) view.findViewById(R.id.text2)).setText(XMUtils.getTemperature(context));
		((TextView) view.findViewById(R.id.text3)).setText(XMUtils.getPhoneState(context));
		((TextView) view.findViewById(R.id.text4)).setText(XMUtils.getIdleOrChargingTime(context));
		popupWindow.showAsDropDown(anchor);
	}
}
