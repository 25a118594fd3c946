/*
 * Loads an installed app's icon on a background thread and sets it as the background of an
 * ImageView. On each load it also stores the package's icon, label and version code in that
 * package's database row through DBHelper. The three constructors differ only in where the package
 * name and label come from. execute must be given the ImageView as its first argument, because
 * doInBackground saves it for onPostExecute. reSetImageSize is a standalone static helper that
 * scales a drawable to a given size.
 */
package com.solronex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torberio.sdb.R;
import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.data.ProgramBeans;

public class IconAsyncTask extends AsyncTask<Object, Object, Object> {
	private Context context;
	private ImageView imageView;
	private DataTableBeans row = null;
	private String packageName;
	private PackageManager packageManager;
	private String appName;

	public IconAsyncTask(Context context, ApplicationInfo applicationInfo) {
		this.context = context;
		packageManager = context.getPackageManager();
		packageName = applicationInfo.packageName;
		// The label is loaded here, on the thread that builds the task, not in doInBackground.
		appName = applicationInfo.loadLabel(packageManager).toString();
	}

	public IconAsyncTask(Context context, DataTableBeans dataTableBeans) {
		this.context = context;
		packageManager = context.getPackageManager();
		packageName = dataTableBeans.packageName;
		appName = dataTableBeans.appName;
	}

	public IconAsyncTask(Context context, ProgramBeans programBeans) {
		this.context = context;
		packageManager = context.getPackageManager();
		appName=programBeans.getName();
		packageName=programBeans.getPackageName();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Kept in a field because onPostExecute, running on the UI thread, has no other way to
		// reach the view.
		imageView = (ImageView) params[0];
		Drawable drawable = null;
		try {
			// The platform package named "android" gets a bundled resource icon instead of the one
			// from PackageManager.
			if (packageName != null && packageName.equals("android")) {
				drawable = context.getResources().getDrawable(
						R.drawable.app_list_sys_icon);
			} else {
				drawable = packageManager.getApplicationIcon(packageName);
			}
			// The row for this package is refreshed on every load: icon, label and version; a new
			// row starts with both pardon counters at zero, an existing row keeps them.
			row = DBHelper.getInstance(context).get(packageName);
			// This lookup can also throw NameNotFoundException, which skips the database write and
			// makes the task return null.
			int version = packageManager.getPackageInfo(packageName, 0).versionCode;
			// a negative id means the package has no row in the database yet
			if (0 > row.id) {
				row.setIcon(drawable);
				row.setPackageName(packageName);
				row.appName=appName;
				row.setVersion(version);
				row.setPardon(0);
				row.killpardon=0;
				try {
				    DBHelper.getInstance(context).insert(row);
				} catch (SQLiteException e) {
				    // A failed insert is not retried; the icon is still returned and shown.
				    DBHelper.getInstance(context).cleanup();
				}
			} else {
				row.setIcon(drawable);
				row.setPackageName(packageName);
				row.appName=appName;
				row.setVersion(version);
				DBHelper.getInstance(context).update(row);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Nulling here drops an icon that may already have been loaded, so onPostExecute
			// leaves the view unchanged.
			drawable=null;
		}
		return drawable;
	}

	/**
	 * Returns the same drawable when its intrinsic size already matches, otherwise a scaled copy
	 * of its bitmap. The casts truncate the floats, and a drawable that is not a BitmapDrawable,
	 * or any scaling failure, yields null. Example: a 48x48 icon asked for at 72.9 by 72.9 becomes
	 * a new 72x72 bitmap, scaled without filtering.
	 */
	public static Drawable reSetImageSize(float width, float height,
			Drawable drawable) {
		if (width != drawable.getIntrinsicWidth()
				|| height != drawable.getIntrinsicHeight()) {

			try {
				Bitmap bitmapOrig = ((BitmapDrawable) drawable).getBitmap();
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrig,
						(int) width, (int) height, false);
				drawable = new BitmapDrawable(resizedBitmap);
			} catch (Exception e) {
				return null;
			}

		}
		return drawable;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			imageView.setBackgroundDrawable((Drawable) result);
		}
		super.onPostExecute(result);
	}
}
