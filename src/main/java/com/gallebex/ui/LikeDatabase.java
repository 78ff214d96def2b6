package com.gallebex.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers the user's like / dislike of each article asset.
 */
public class LikeDatabase extends SQLiteOpenHelper {

	public LikeDatabase(Context context) {
		super(context, "likes.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE likes (asset INTEGER PRIMARY KEY, liked INTEGER, disliked INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS likes");
		onCreate(db);
	}

	/**
	 * Returns a new array {like, dislike}, 0/0 when nothing is stored for the asset.
	 */
	public int[] getLikes(int asset) {
		int[] votes = new int[2];
		Cursor cursor = getReadableDatabase().rawQuery("SELECT liked, disliked FROM likes WHERE asset = ?",
				new String[] { String.valueOf(asset) });
		try {
			if (cursor.moveToFirst()) {
				votes[0] = cursor.getInt(0);
				votes[1] = cursor.getInt(1);
			}
		} finally {
			cursor.close();
		}
		return votes;
	}

	public void recordLike(int asset, int like, int dislike) {
		ContentValues values = new ContentValues();
		values.put("asset", asset);
		values.put("liked", like);
		values.put("disliked", dislike);
		getWritableDatabase().insertWithOnConflict("likes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
