package com.solronex.model;

import android.content.Context;

import com.solronex.data.DataTableBeans;

import java.util.ArrayList;

/**
 * Rows of the screen-clear list: the same as the off-net list, but the check box keeps the app
 * when the screen is cleared (killpardon 1).
 */
public class ScreenClearOffParAppListAdapter extends OffParAppListAdapter {

	public ScreenClearOffParAppListAdapter(Context context, ArrayList<DataTableBeans> list) {
		super(context, list);
	}

	/**
	 * Only the flag differs from the parent list: killpardon 1 counts as kept, any other value as
	 * not kept.
	 */
	@Override
	protected boolean isKept(DataTableBeans bean) {
		return bean.killpardon == 1;
	}

	@Override
	protected void setKept(DataTableBeans bean, boolean kept) {
		bean.killpardon = kept ? 1 : 0;
	}
}
