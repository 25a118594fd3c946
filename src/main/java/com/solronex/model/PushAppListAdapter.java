package com.solronex.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynotro.tools.client.Recommend;
import com.torberio.sdb.R;

import java.util.List;

/**
 * Rows of the recommended apps: name and description; a tap opens the download URL.
 */
public class PushAppListAdapter extends BaseAdapter {

	private Context context;
	private List<Recommend> list;

	public PushAppListAdapter(Context context, List<Recommend> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.push_app_list_item, parent, false);
		// The name goes into the view with id set_mod_off_par_app_nam in push_app_list_item.
		final Recommend recommend = list.get(position);
		((TextView) convertView.findViewById(R.id.set_mod_off_par_app_nam)).setText(recommend.getName());
		((TextView) convertView.findViewById(R.id.push_app_description)).setText(recommend.getDesc());
		// The listener is replaced on every bind, so a recycled row opens the URL of the app it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW leaves the choice of the app that opens the URL to the system.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(recommend.getDownloadUrl())));
			}
		});
		return convertView;
	}
}
