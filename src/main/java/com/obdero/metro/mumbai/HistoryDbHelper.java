/*
 * Keeps a history of route searches in a local SQLite table, search_train, with one row per search
 * holding its class, source and destination labels and values, and a time. saveSearch writes a
 * row, searchExists tests whether a row with the same six values is already stored, and
 * getSearchesByClass reads back every row of one class as lists of strings. The schema is at
 * version 1, and any version change drops the table, so all saved history is lost on upgrade.
 */
package com.obdero.metro.mumbai;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDbHelper extends SQLiteOpenHelper {

    public HistoryDbHelper(Context context) {
        // Opens or creates the HistoryDB file at version 1. SQLiteOpenHelper calls onCreate or
        // onUpgrade only on the first getWritableDatabase or getReadableDatabase call.
        super(context, "HistoryDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite assigns sno and it rises with each insert. Every other column is plain text with
        // no constraint, so the table itself accepts duplicate searches.
        db.execSQL("create table IF NOT EXISTS search_train (sno INTEGER PRIMARY KEY AUTOINCREMENT, class_from text, src text, dst text, src_value text, dst_value text, time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS search_train");
        onCreate(db);
    }

    public boolean saveSearch(String class_from, String src, String dest, String src_value, String dest_value, String time){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("class_from", class_from);
            contentValues.put("src", src);
            contentValues.put("dst", dest);
            contentValues.put("src_value", src_value);
            contentValues.put("dst_value", dest_value);
            contentValues.put("time", time);
            // The row id that insert returns is not read, so the boolean result tells only whether
            // an exception was raised.
            db.insert("search_train", null, contentValues);
            db.close();
            return true;
        }catch (Exception e){
            System.out.println("Exception::: " +e.getMessage());
            return false;
        }
    }

    public ArrayList<ArrayList<String>> getSearchesByClass(String class_from) {
        ArrayList<ArrayList<String>> searches = new ArrayList<ArrayList<String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null class into the text "null", which matches only rows stored
        // with that text.
        Cursor res = db.rawQuery( "select * from search_train where class_from = ?", new String[]{String.valueOf(class_from)} );
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            ArrayList<String> search = new ArrayList<String>();
            // Each inner list holds seven values in column order: sno, class_from, src, dst,
            // src_value, dst_value, time. Index 2 is always the source label.
            search.add(res.getString(res.getColumnIndex("sno")));
            search.add(res.getString(res.getColumnIndex("class_from")));
            search.add(res.getString(res.getColumnIndex("src")));
            search.add(res.getString(res.getColumnIndex("dst")));
            search.add(res.getString(res.getColumnIndex("src_value")));
            search.add(res.getString(res.getColumnIndex("dst_value")));
            search.add(res.getString(res.getColumnIndex("time")));
            searches.add(search);
            res.moveToNext();
        }
        res.close();
        return searches;
    }

    public boolean searchExists(String class_from, String src, String dest, String src_value, String dest_value, String time){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from search_train where class_from=? AND src=? AND dst=? AND src_value=? AND dst_value=? AND time=?",
                new String[]{String.valueOf(class_from), String.valueOf(src), String.valueOf(dest), String.valueOf(src_value), String.valueOf(dest_value), String.valueOf(time)} );
        res.moveToFirst();
        // A match exists when moveToFirst does not land after the last row. SQL equality never
        // matches NULL, so a row with a stored NULL column is never found.
        boolean exists = !res.isAfterLast();
        res.close();

        return exists;
    }
}
