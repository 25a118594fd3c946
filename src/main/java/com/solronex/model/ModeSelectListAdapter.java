package com.solronex.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solronex.data.SettingProvide;
import com.torberio.sdb.R;

import java.util.HashMap;
import java.util.List;

/**
 * The mode tab's rows: a mode's name with a radio that marks and applies it, and the "my modes"
 * row (mode 0) that adds a new mode. A click on the row itself is left to the list's listener.
 */
public class ModeSelectListAdapter extends BaseAdapter {

	public interface RefListener {
		void RefActivity();
	}

	private Context context;
	private List<HashMap<String, Object>> items;
	private RefListener listener;

	public ModeSelectListAdapter(Context context, List<HashMap<String, Object>> items,
			RefListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mode_select_listitem,
					parent, false);
		}
		// Each item must hold an Integer "my_mode", and a Boolean "current_mode" when the mode is
		// not 0; a missing value throws on unboxing.
		final int mode = (Integer) items.get(position).get("my_mode");
		TextView name = (TextView) convertView.findViewById(R.id.mode_sel_item_name);
		RadioButton radio = (RadioButton) convertView.findViewById(R.id.mode_sel_item_radio);
		if (mode == 0) {
			name.setText("+ " + context.getString(R.string.mode_name_my_mode).trim());
			// INVISIBLE rather than GONE keeps the row's layout the same as the others.
			radio.setVisibility(View.INVISIBLE);
			// The radio is hidden, so a listener left over from a recycled row cannot be clicked.
			return convertView;
		}
		name.setText(SettingProvide.getInstance(context).getModeName(mode));
		radio.setVisibility(View.VISIBLE);
		radio.setChecked((Boolean) items.get(position).get("current_mode"));
		radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModeManager.setMode(context, mode);
				// The activity rebuilds the rows, so the check mark moves to the new mode.
				listener.RefActivity();
			}
		});
		return convertView;
	}
}
