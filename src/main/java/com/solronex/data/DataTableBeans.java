package com.solronex.data;

import android.graphics.drawable.Drawable;

/**
 * One row of the app table. A bean with no stored row has id -1 and packageName null.
 * Sorts the apps whose pardon is set first; equal ones compare as 0.
 */
public class DataTableBeans implements Comparable<DataTableBeans> {

	public int id = -1;
	public String packageName = null;
	public String appName = null;
	public int killpardon = 0;
	private int version = 0;
	private int pardon = 0;
	/**
	 * Not a column; values() never writes it.
	 */
	private Drawable icon = null;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getPardon() {
		return pardon;
	}

	public void setPardon(int pardon) {
		this.pardon = pardon;
	}

	@Override
	public int compareTo(DataTableBeans another) {
		if (pardon != another.pardon)
			return pardon > another.pardon ? -1 : 1;
		// Names are ignored; Collections.sort is stable, so apps with equal pardon keep their list
		// order.
		return 0;
	}
}
