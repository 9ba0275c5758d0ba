/*
 * Opens a read/write SQLite database stored as a file in an external-storage directory. If that
 * file is missing, it first copies the file out of the app's bundled assets. Callers may change
 * the directory with setPath, then call open with a file name, run fetchData or query, and finally
 * call close. The query methods use the database that open left in mSQLiteDatabase, so they only
 * work between a successful open and close. Each returned cursor has already been moved to its
 * first row.
 */
package net.calritix.widgets;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DbUtil {

	private Context mContext;
	/**
	 * Directory prefix joined directly to the database name, so it must end with a separator; the
	 * constructor's default does.
	 */
	private String dbpath;
	private String mDbName;
	private SQLiteDatabase mSQLiteDatabase;
	private DatabaseHelper mDatabaseHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name) {
			// Version 1 with empty onCreate and onUpgrade: the helper creates no tables, so the
			// schema is whatever the file already holds.
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DbUtil(Context context) {

		mContext = context;
		dbpath = Environment.getExternalStorageDirectory() + File.separator + "junheng" 
				+ File.separator + "wkb" + File.separator + "db" + File.separator;
	}

	public void setPath(String path) {

		dbpath = path;
	}

	public boolean open(final String dbName) {

		mDbName = dbName;
		// If the file is missing and cannot be copied from assets, open returns false and leaves
		// the previous helper and database fields unchanged.
		if (!checkDb()) {
			return false;
		}
		mDatabaseHelper = new DatabaseHelper(mContext, dbpath + mDbName);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		return true;
	}

	public void close() {

		// Both fields are set only by a successful open, so calling close before one leaves them
		// null here.
		mSQLiteDatabase.close();
		mDatabaseHelper.close();
	}

	public Cursor fetchData(String tablename, String[] fields, String selection) {

		Cursor cursor = mSQLiteDatabase.query(tablename, fields, selection, null, null, null, null);
		if (cursor != null) {
			// Positioning on the first row lets callers read columns at once; on an empty result
			// moveToFirst returns false and the cursor stays unpositioned.
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor query(String query, String[] selectionArg) {

		Cursor cursor = mSQLiteDatabase.rawQuery(query, selectionArg);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Copies the database from the assets if it is not yet on external storage.
	 */
	private boolean checkDb() {

		String dbfile = dbpath + mDbName;
		// An existing file is used as it is, so a changed asset is never copied over it.
		if (new File(dbfile).exists()) {
			return true;
		}

		InputStream is = null;
		OutputStream os = null;
		try {
			is = mContext.getAssets().open("data/" + mDbName);
			new File(dbpath).mkdirs();
			os = new FileOutputStream(dbfile);
			byte[] buffer = new byte[1024];
			int length;
			// Copies 1 KB at a time; read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			is.close();
			os.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Removes a partly written file so the next call does not find it and take it for a
			// complete database.
			new File(dbfile).delete();
		}
		return false;
	}
}
