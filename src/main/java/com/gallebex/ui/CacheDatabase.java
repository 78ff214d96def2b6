package com.gallebex.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value cache of fetched feeds. Each entry keeps its expiry time in seconds since the epoch.
 */
public class CacheDatabase extends SQLiteOpenHelper {

	public CacheDatabase(Context context) {
		super(context, "cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, expires INTEGER, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS cache");
		onCreate(db);
	}

	/**
	 * Returns the value stored under key if it expires after nowSeconds, else null. A nowSeconds
	 * of 0 returns any stored value, however old.
	 */
	public String getCachedData(String key, int nowSeconds) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM cache WHERE key = ? AND expires > ?",
				new String[] { key, String.valueOf(nowSeconds) });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void saveCachedData(String key, int ttlSeconds, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("expires", System.currentTimeMillis() / 1000 + ttlSeconds);
		values.put("value", value);
		getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
