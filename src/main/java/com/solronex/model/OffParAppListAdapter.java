package com.solronex.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.utils.IconAsyncTask;
import com.torberio.sdb.R;

import java.util.ArrayList;

/**
 * Rows of the off-net list: icon, name and a check box that keeps the app on (pardon 1) and
 * stores the choice.
 */
public class OffParAppListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DataTableBeans> list;

	public OffParAppListAdapter(Context context, ArrayList<DataTableBeans> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.set_mod_off_par_app_in_list, parent, false);
		final DataTableBeans bean = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.set_mod_off_par_app_img);
		image.setBackgroundDrawable(null);
		new IconAsyncTask(context, bean).execute(image);
		((TextView) convertView.findViewById(R.id.set_mod_off_par_app_nam)).setText(bean.appName);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.set_mod_off_par_app_che);
		// Removed before setChecked, so a recycled row's old listener does not save this state
		// onto the previous bean.
		check.setOnCheckedChangeListener(null);
		check.setChecked(isKept(bean));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				setKept(bean, isChecked);
				save(bean);
			}
		});
		return convertView;
	}

	/**
	 * Protected so a subclass can show another mark while reusing the rows and save().
	 */
	protected boolean isKept(DataTableBeans bean) {
		return bean.getPardon() == 1;
	}

	protected void setKept(DataTableBeans bean, boolean kept) {
		bean.setPardon(kept ? 1 : 0);
	}

	/** Stores both marks of the row, inserting it when the package has none. */
	private void save(DataTableBeans bean) {
		DBHelper db = DBHelper.getInstance(context);
		DataTableBeans row = db.get(bean.packageName);
		// An id below 0 is DBHelper.get's marker for a package that has no row.
		if (row.id < 0) {
			// The bean itself is inserted, so its name and version are stored along with the
			// marks.
			db.insert(bean);
		} else {
			// Only the two marks are copied over; the stored name and version stay as they are.
			row.setPardon(bean.getPardon());
			row.killpardon = bean.killpardon;
			db.update(row);
		}
	}
}
