package com.solronex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app table: one row per package with its name, version and the two kept-app marks
 * (pardon: kept on in the off-net mode; killpardon: kept when the screen is cleared).
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sdb.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "apps";
	/**
	 * One helper for the process, handed out by the synchronized getInstance.
	 */
	private static DBHelper instance = null;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null)
			instance = new DBHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE package_name keeps at most one row per package; insert throws on a second one,
		// and get and update match by name.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " package_name TEXT NOT NULL UNIQUE, app_name TEXT, version INTEGER,"
				+ " pardon INTEGER, killpardon INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any change of DB_VERSION drops the table, and every stored mark with it, before
		// recreating it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** The row of that package; without one, a bean with id -1 and packageName null. */
	public DataTableBeans get(String packageName) {
		DataTableBeans bean = new DataTableBeans();
		Cursor cursor = getReadableDatabase().query(TABLE, null, "package_name = ?",
				new String[] { packageName }, null, null, null);
		// The UNIQUE name means there is at most one row to read.
		if (cursor.moveToFirst()) {
			bean.id = cursor.getInt(cursor.getColumnIndex("id"));
			bean.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
			bean.appName = cursor.getString(cursor.getColumnIndex("app_name"));
			bean.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
			bean.setPardon(cursor.getInt(cursor.getColumnIndex("pardon")));
			bean.killpardon = cursor.getInt(cursor.getColumnIndex("killpardon"));
		}
		cursor.close();
		return bean;
	}

	/** Throws SQLiteException when the package has a row already. */
	public void insert(DataTableBeans bean) {
		getWritableDatabase().insertOrThrow(TABLE, null, values(bean));
	}

	public void update(DataTableBeans bean) {
		// Matches by package name, not id; a bean without a row changes nothing.
		getWritableDatabase().update(TABLE, values(bean), "package_name = ?",
				new String[] { bean.packageName });
	}

	/** Closes the helper; the next getInstance opens a new one. */
	public void cleanup() {
		close();
		instance = null;
	}

	private ContentValues values(DataTableBeans bean) {
		ContentValues values = new ContentValues();
		// id is left out, so an insert gets a new id from AUTOINCREMENT.
		values.put("package_name", bean.packageName);
		values.put("app_name", bean.appName);
		values.put("version", bean.getVersion());
		values.put("pardon", bean.getPardon());
		values.put("killpardon", bean.killpardon);
		return values;
	}
}
