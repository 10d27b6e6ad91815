/*
 * Keeps earlier metro searches in a local SQLite table, one row per search with the two display
 * names, their column values, the time and the up/down direction. isSearchSaved looks for an
 * existing row by source value, destination value and time, saveSearch appends a row, and
 * getAllSearches reads every row back as seven strings in column order.
 */
package com.obdero.metro.kolkata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PrevSearchHelper extends SQLiteOpenHelper{

    public PrevSearchHelper(Context context){
        super(context, "PrevSearchDB1", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS ps_metro1 (sno INTEGER " +
                "PRIMARY KEY AUTOINCREMENT, src_name text, " +
                "src_value text, dst_name text, dst_value text, time text, up_down text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all saved searches and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS ps_metro1");
        onCreate(db);
    }
    /**
     * Name and direction columns are not compared. On an empty result moveToFirst leaves the
     * cursor past the end, so isAfterLast is true and saved is false.
     */
    public boolean isSearchSaved(String src, String dst, String time){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from ps_metro1 where src_value=? AND dst_value=? AND time=?",
                new String[]{String.valueOf(src), String.valueOf(dst), String.valueOf(time)});
        res.moveToFirst();
        boolean saved = !res.isAfterLast();
        res.close();
        return saved;
    }

    /**
     * Appends without checking for an existing row; isSearchSaved is the separate check. Returns
     * false only when an exception is thrown.
     */
    public boolean saveSearch(String src, String src_value, String dst, String dst_value, String time, String upDown){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("src_name",src);
            cv.put("src_value",src_value);
            cv.put("dst_name",dst);
            cv.put("dst_value",dst_value);
            cv.put("time",time);
            cv.put("up_down",upDown);
            db.insert("ps_metro1",null,cv);
            db.close();
            return true;
        }catch (Exception ae){
            System.out.println("Exception::: "+ae.getMessage());
            return false;
        }
    }

    /**
     * Each inner list is sno, src_name, src_value, dst_name, dst_value, time, up_down, with sno
     * read as a string. An empty table gives an empty list.
     */
    public ArrayList<ArrayList<String>> getAllSearches(){
        ArrayList<ArrayList<String>> models = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from ps_metro1",null);
        res.moveToFirst();
        while (!res.isAfterLast()){
            ArrayList<String> d = new ArrayList<>();
            d.add(res.getString(res.getColumnIndex("sno")));
            d.add(res.getString(res.getColumnIndex("src_name")));
            d.add(res.getString(res.getColumnIndex("src_value")));
            d.add(res.getString(res.getColumnIndex("dst_name")));
            d.add(res.getString(res.getColumnIndex("dst_value")));
            d.add(res.getString(res.getColumnIndex("time")));
            d.add(res.getString(res.getColumnIndex("up_down")));
            models.add(d);
            res.moveToNext();
        }
        res.close();
        return models;
    }
}
