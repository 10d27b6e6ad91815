/*
 * Gives read access to a prebuilt SQLite database bundled in the app's assets, copying it into the
 * app's databases directory when openCopiedDatabase finds no file there. Each query method opens
 * its own connection through openCopiedDatabase, runs one SELECT, and closes cursor and connection
 * in finally. The context and database name sit in static fields set by the constructor, so every
 * instance works on whichever name was passed last. Fare and route tables are matrices with one
 * row per source Id and one column per destination, named "B" plus the destination id.
 */
package com.obdero.metro.bangalore;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MetroDbHelper extends SQLiteOpenHelper {
    /**
     * Static, so each new helper overwrites them for every existing instance; getDbPath,
     * openCopiedDatabase and copyDatabaseFromAssets all read them.
     */
    static Context appContext;
    private static String dbName;

    public MetroDbHelper(Context context, String db_Name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, db_Name, factory, version);
        appContext = context;
        dbName = db_Name;
    }


    /**
     * Left empty because the schema comes from the bundled file rather than from SQL run here.
     */
    public void onCreate(SQLiteDatabase arg0) {
    }

    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    private static String getDbPath() {
        // Built by hand under the data directory; it has to name the same file that
        // getDatabasePath returns in openCopiedDatabase, or the existence check would never see
        // the copy.
        String dbPath = appContext.getApplicationInfo().dataDir + "/databases/" + dbName;
        return dbPath;
    }

    /**
     * Reads the tbl_farechat row for srcId and returns its column "B" + dstId, e.g. srcId "3" and
     * dstId "12" give the text of column B12 in the row with Id 3; null when there is no such row
     * or column.
     */
    public String getFare(String srcId, String dstId) {
        SQLiteDatabase mDataBase = openCopiedDatabase();
        Cursor mCursor = null;
        try {
            String quary = "SELECT * from tbl_farechat where Id = ?";
            // Only srcId is bound into the SQL; dstId is used solely to pick a column name from
            // the result.
            mCursor = mDataBase.rawQuery(quary, new String[]{srcId});
            if(mCursor != null && mCursor.moveToFirst()) {
                int columnIndex = mCursor.getColumnIndex("B"+dstId);
                if (columnIndex < 0) {
                    return null;
                }
                String value = mCursor.getString(columnIndex);
                return value;
            }
        } catch (SQLException mSQLException) {
            throw mSQLException;
        } finally {
            // Runs on every exit, including the early returns, so each call leaves no open cursor
            // or connection behind.
            if (mCursor != null) mCursor.close();
            mDataBase.close();
        }
        return null;
    }

    /**
     * Same matrix lookup on tbl_Route; MetroRoute splits the returned cell into station ids.
     */
    public String getRouteValue(String srcId, String dstId) {
        SQLiteDatabase mDataBase = openCopiedDatabase();
        Cursor mCursor = null;
        try {
            String quary = "SELECT * from tbl_Route where Id = ?";
            mCursor = mDataBase.rawQuery(quary, new String[]{srcId});
            if(mCursor != null && mCursor.moveToFirst()) {
                int columnIndex = mCursor.getColumnIndex("B"+dstId);
                if (columnIndex < 0) {
                    return null;
                }
                String value = mCursor.getString(columnIndex);
                return value;
            }
        } catch (SQLException mSQLException) {
            throw mSQLException;
        } finally {
            if (mCursor != null) mCursor.close();
            mDataBase.close();
        }
        return null;
    }

    /**
     * Returns a map with keys id, station, line and parking, all read as strings, or null when no
     * MasterTable row has that _id.
     */
    public HashMap<String, String> getStation(String stationId) {
        SQLiteDatabase mDataBase = openCopiedDatabase();
        Cursor mCursor = null;
        try {
            String quary = "SELECT _id,STATION,Line,isParking from MasterTable where _id=?";
            mCursor = mDataBase.rawQuery(quary, new String[]{stationId});
            HashMap<String, String> station = null;
            if(mCursor != null && mCursor.moveToFirst()) {
                station = new HashMap<String, String>();
                station.put("id",mCursor.getString(mCursor.getColumnIndex("_id")));
                station.put("station",mCursor.getString(mCursor.getColumnIndex("STATION")));
                station.put("line",mCursor.getString(mCursor.getColumnIndex("Line")));
                station.put("parking",mCursor.getString(mCursor.getColumnIndex("isParking")));
            }
            return station;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        } finally {
            if (mCursor != null) mCursor.close();
            mDataBase.close();
        }
    }

    /**
     * Returns every STATION value in the order SQLite yields them, since the query has no ORDER
     * BY; an empty table gives an empty list.
     */
    public ArrayList<String> getStationNames() {

        SQLiteDatabase mDataBase = openCopiedDatabase();
        ArrayList<String> stations = new ArrayList<String>();
        Cursor mCursor = null;

        try {
            String quary = "SELECT STATION FROM MasterTable";
            mCursor = mDataBase.rawQuery(quary, null);
            if(mCursor != null && mCursor.moveToFirst()) {
                do {
                    stations.add(mCursor.getString(mCursor.getColumnIndex("STATION")));
                } while (mCursor.moveToNext());
            }
            return stations;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        } finally {
            if (mCursor != null) mCursor.close();
            mDataBase.close();
        }
    }

    /**
     * Returns a new open connection that the caller must close. The copy runs only when the file
     * is absent, so a changed asset never replaces an existing copy.
     */
    public SQLiteDatabase openCopiedDatabase() {

        // The application's database path; the bundled copy from assets goes there on first use.
        File dbFile = appContext.getDatabasePath(dbName);

        if (!dbFile.exists()) {
            try {
                copyDatabaseFromAssets();
                    System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                Log.e("DB", e.toString());
                // A copy that failed partway must not pass for the database on the next launch.
                dbFile.delete();
                throw new RuntimeException("Error creating source database", e);
            }
        }
        Log.e("AA", "DB Path = "+dbFile.getPath()+"\n DB File Exist = "+dbFile.exists());
        // Opened by path rather than through the helper, so onCreate and onUpgrade never run for
        // it; the flag opens it without localized collator support.
        SQLiteDatabase openDatabase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return openDatabase;
    }

    /**
     * Streams the asset named dbName to getDbPath in 1024-byte chunks, replacing any file already
     * there; a missing asset makes open throw IOException.
     */
    public void copyDatabaseFromAssets() throws IOException {

        InputStream mInput = appContext.getAssets().open(dbName);
        String outFileName = getDbPath();

        File f = new File(appContext.getApplicationInfo().dataDir + "/databases/");
        if (!f.exists()) {
            f.mkdir();
        }

        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }

        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

}
