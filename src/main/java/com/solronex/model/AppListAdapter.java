package com.solronex.model;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronex.data.ProgramBeans;
import com.solronex.utils.IconAsyncTask;
import com.torberio.sdb.R;

import java.util.List;

/**
 * Rows of the app tab: icon, name, running status, CPU time and traffic of each app.
 */
public class AppListAdapter extends BaseAdapter {

	private Context context;
	private List<ProgramBeans> list;

	public AppListAdapter(Context context, List<ProgramBeans> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; getProgramList returns null when it finds no apps.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.app_list, parent, false);
		// CPU is shown as raw clock ticks, and traffic as Formatter.formatFileSize text.
		ProgramBeans bean = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.app_image);
		// Clears the recycled row's icon before the async load, so the previous app's icon does
		// not show meanwhile.
		image.setBackgroundDrawable(null);
		new IconAsyncTask(context, bean).execute(image);
		((TextView) convertView.findViewById(R.id.app_name)).setText(bean.getName());
		TextView status = (TextView) convertView.findViewById(R.id.app_status);
		// A service running wins over a process running: such an app shows as a service.
		if (bean.getStatus() == 1) {
			status.setText(R.string.app_status_service);
			status.setTextColor(context.getResources().getColor(R.color.green_font));
		} else if (bean.getStatus() == 2) {
			status.setText(R.string.app_status_true);
			status.setTextColor(context.getResources().getColor(R.color.green_font));
		} else {
			status.setText(R.string.app_status_false);
			status.setTextColor(context.getResources().getColor(R.color.gray_font));
		}
		((TextView) convertView.findViewById(R.id.percentage_power)).setText(context.getString(
				R.string.percentage_power, String.valueOf(bean.getProcessCPU())));
		((TextView) convertView.findViewById(R.id.net_traffic)).setText(context.getString(
				R.string.net_traffic, Formatter.formatFileSize(context, bean.getBitData())));
		return convertView;
	}
}
