/*
 * Installs a prebuilt SQLite database that ships as a raw resource, and hands out connections to
 * it. initDatabase reads two flags from shared preferences. If no copy has succeeded yet, it lets
 * SQLiteOpenHelper create the file, copies the raw resource over it, falls back to external
 * storage when the internal copy fails, and saves the outcome. The static dbInited, dbInExternal
 * and dbPath fields then decide whether getReadableDatabase and getWritableDatabase use the
 * helper's own file or open dbPath directly. initDatabase must run before those getters for the
 * external route to take effect.
 */
package com.taobao.taocoupon.api.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.taobao.taocoupon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EcouponDbHelper extends SQLiteOpenHelper {

	/**
	 * Single shared helper, created lazily; the Context from the first call is kept and later used
	 * to read the raw resource.
	 */
	private static EcouponDbHelper instance;
	private final int bufferSize = 400000;

	static boolean dbInited = false;
	static String dbPath = null;
	static boolean dbInExternal = false;

	private Context context;

	EcouponDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
	}

	/**
	 * The helper is always named ecoupon.db at version 1. Once the instance exists, the context
	 * passed in is ignored.
	 */
	public static EcouponDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new EcouponDbHelper(context, "ecoupon.db", 1);
		}

		return instance;
	}

	/**
	 * Returns null for a null context. The external path mirrors /data/<package>/databases/ under
	 * the external storage root, while the internal path comes from getDatabasePath.
	 */
	private static String getDbPath(Context context, boolean external) {
		String dbPath = null;
		if (context == null) {
			return dbPath;
		}

		String localPath = "/data/" + context.getPackageName() + "/databases/";
		if (external) {
			dbPath = Environment.getExternalStorageDirectory() + localPath + "ecoupon.db";
		} else {
			dbPath = context.getDatabasePath("ecoupon.db").getPath();
		}

		return dbPath;
	}

	/**
	 * 数据表建立并初始化之后可能要做的准备，目前暂时不需要
	 */
	private void prepare() {

	}

	public static void initDatabase(Context context) {
		// The flags persist across launches, so the copy is retried on each launch until one
		// attempt succeeds.
		SharedPreferences dbInfo = context.getSharedPreferences("db_info_sp_name", Context.MODE_PRIVATE);
		dbInited = dbInfo.getBoolean("dbInited", false);
		dbInExternal = dbInfo.getBoolean("dbInExternal", false);
		if (!dbInited) {
			dbPath = getDbPath(context, false);
			EcouponDbHelper helper = EcouponDbHelper.getInstance(context);
			// Opening and closing through the helper runs onCreate and makes the databases
			// directory exist before the raw file is written over it.
			helper.getWritableDatabase().close();
			boolean result = helper.copyDatabase(dbPath);
			if (result) {
				dbInited = true;
				dbInExternal = false;
			} else {
				// dbInExternal becomes true even if this second copy fails too, but dbInited then
				// stays false, so the getters keep using the helper's own file.
				dbPath = getDbPath(context, true);
				dbInited = helper.copyDatabase(dbPath);
				dbInExternal = true;
			}

			dbInfo.edit().putBoolean("dbInited", dbInited).putBoolean("dbInExternal", dbInExternal).commit();
		}

		EcouponDbHelper.getInstance(context).prepare();
	}

	/**
	 * Streams R.raw.ecoupon to dbPath, creating parent directories first. It returns true only
	 * when the whole stream was written without an exception.
	 */
	public boolean copyDatabase(String dbPath) {
		boolean ret = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(R.raw.ecoupon);
			File dbFile = new File(dbPath);
			File parent = new File(dbFile.getParent());
			parent.mkdirs();

			fos = new FileOutputStream(dbPath);
			byte[] buffer = new byte[bufferSize];
			int count = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.flush();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		return ret;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		// Both flags must be true to bypass the helper; before initialization, or after an
		// internal copy, the helper's own ecoupon.db is used.
		if (!dbInited || !dbInExternal) {
			return super.getReadableDatabase();
		} else {
			return SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		if (!dbInited || !dbInExternal) {
			return super.getWritableDatabase();
		} else {
			return SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are created only while no copy has succeeded; the copied file is then written
		// over this freshly created one.
		if (!dbInited) {
			try {
				db.execSQL(DatabaseSchema.createStatements[0]);//create cityTable
				db.execSQL(DatabaseSchema.createStatements[1]);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
