/*
 * Keeps recent metro searches in a separate SQLite database, PrevSearchDB, as one ps_metro row per
 * saved source and destination pair. saveSearch always inserts, so callers can use hasSearch first
 * to avoid duplicate rows; getRecentSearches returns all rows.
 */
package com.obdero.metro.bangalore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PrevSearchDbHelper extends SQLiteOpenHelper {

	public PrevSearchDbHelper(Context context) {
		super(context, "PrevSearchDB", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// AUTOINCREMENT keeps sno values from being reused after rows are deleted.
		String create1 = "create table IF NOT EXISTS ps_metro (sno INTEGER PRIMARY KEY AUTOINCREMENT, src_id text, src_name text, dst_id text, dst_name text)";
		db.execSQL(create1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops all saved searches and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS ps_metro");
		onCreate(db);
	}

    /**
     * Each inner list has the fixed order sno, src_id, src_name, dst_id, dst_name; rows come in
     * the order SQLite returns them, as there is no ORDER BY, and no rows gives an empty list.
     */
    public ArrayList<ArrayList<String>> getRecentSearches () {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ArrayList<String>> recentSearches = new ArrayList<ArrayList<String>>();
        Cursor cursor =  db.rawQuery("select * from ps_metro", null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add(cursor.getString(cursor.getColumnIndex("sno")));
            arrayList.add(cursor.getString(cursor.getColumnIndex("src_id")));
            arrayList.add(cursor.getString(cursor.getColumnIndex("src_name")));
            arrayList.add(cursor.getString(cursor.getColumnIndex("dst_id")));
            arrayList.add(cursor.getString(cursor.getColumnIndex("dst_name")));
            recentSearches.add(arrayList);
        }
        cursor.close();

        return recentSearches;
	}

	/**
	 * True when any row matches both ids exactly. String.valueOf turns a null argument into the
	 * text "null", so no null is bound.
	 */
	public boolean hasSearch (String src, String dst) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor =  db.rawQuery("select * from ps_metro where src_id=? AND dst_id=?", new String[]{String.valueOf(src), String.valueOf(dst)});
		cursor.moveToFirst();
		boolean found = !cursor.isAfterLast();
		cursor.close();
		return found;
	}

    /**
     * Any exception is printed and swallowed, and false is returned only in that case.
     */
    public boolean saveSearch (String src_id, String src_name, String dst_id, String dst_name) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("src_id", src_id);
            cv.put("src_name", src_name);
            cv.put("dst_id", dst_id);
            cv.put("dst_name", dst_name);

            db.insert("ps_metro", null, cv);
            db.close();
            return true;

        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
            return false;
        }
    }
}
