/*
 * Serves a timetable database shipped in the app's assets. openDatabase copies the asset into the
 * databases directory the first time and opens the file directly, so the empty onCreate and
 * onUpgrade take no part in these reads. getTrains picks a fare bracket from the two stations'
 * distance values, then lists trains for today's day type and the requested direction, optionally
 * only those leaving after a given time. The context and database name are static, so the most
 * recently constructed helper decides which file every instance opens.
 */
package com.obdero.metro.kolkata;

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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TransportDatabaseHelper extends SQLiteOpenHelper {
    static Context context;
    private static String databaseName;


    public TransportDatabaseHelper(Context context,
                                   String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.databaseName = name;
    }

    /**
     * Must name the same file getDatabasePath checks in openDatabase, or the copy would be
     * repeated on every launch.
     */
    private static String databasePath(){
        return context.getApplicationInfo().dataDir + "/databases/"+databaseName;
    }

    // Copies the bundled database from assets on first use, then opens it
    public SQLiteDatabase openDatabase(){
        File databaseFile = context.getDatabasePath(databaseName);
        if (!databaseFile.exists()) {
            try {
                copyFromAssets();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                Log.e("DB", e.toString());
                // A copy that failed partway must not pass for the database on the next launch.
                databaseFile.delete();
                throw new RuntimeException("Error creating source database", e);
            }
        }
        Log.e("AA", "DB Path = "+databaseFile.getPath()+"\n DB File Exist = "+databaseFile.exists());

        return SQLiteDatabase.openDatabase(databaseFile.getPath(), null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * source and destination must be column names present in both metro_distance and metro. upDown is
     * the up_down value and is bound as a parameter.
     */
    public ArrayList<HashMap<String, String>> getTrains(String source, String destination,
                                               String time, String upDown) {
        // A fresh connection per call; the finally block closes it on every path, including a
        // rethrown SQLException.
        SQLiteDatabase sqLiteDatabase = openDatabase();
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // English day names keep the comparisons below independent of the device locale: Saturday
        // gives sat, Sunday gives sun, and Monday to Friday all give mtof.
        DateFormat df = new SimpleDateFormat("EEEE", Locale.ENGLISH); // Just the day name
        String day_id;
        String dayOfTheWeek = df.format(new Date());
        if(dayOfTheWeek.equals("Saturday"))
            day_id = "sat";
        else if(dayOfTheWeek.equals("Sunday"))
            day_id = "sun";
        else
            day_id = "mtof";
        String Fare;

        Cursor cursor = null;
        try {
            // Column names cannot be bound as parameters, so source and destination are inserted
            // into the SQL text and must be exact column names of both tables.
            cursor = sqLiteDatabase.rawQuery("SELECT "+source+","+destination
                            +" from metro_distance where attribute = \"distance\"",
                    null);
            float diff = 0f;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    diff = Float.parseFloat(cursor.getString(cursor.getColumnIndex(source)))
                            - Float.parseFloat(cursor.getString(cursor.getColumnIndex(destination)));
                    // A minus sign in the text marks a negative difference, so the order of the
                    // two stations does not matter.
                    if(String.valueOf(diff).contains("-")){
                        diff = Math.abs(diff);
                    }


                } while (cursor.moveToNext());

                // Example: distances 3.5 and 12.0 give diff 8.5, which falls in (5, 10] and gives
                // fare 10. A diff of 0 or above 20 gives 25.
                if (diff > 0 && diff <= 5) {
                    Fare = "5";
                } else if (diff > 5 && diff <= 10) {
                    Fare = "10";
                } else if (diff > 10 && diff <= 15) {
                    Fare = "15";
                } else if (diff > 15 && diff <= 20) {
                    Fare = "20";
                } else {
                    Fare = "25";
                }
            }else{
                Fare = null;
            }

            cursor.close();
            // day_id is one of the three fixed values chosen above. upDown is bound, and
            // String.valueOf turns a null direction into the text null.
            cursor = sqLiteDatabase.rawQuery("SELECT "+source+","+destination
                            +" from metro where day_id = \""+day_id+"\" AND up_down = ?",
                    new String[]{String.valueOf(upDown)});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    // Rows with a blank time at either station are skipped. A continue in a
                    // do-while still evaluates moveToNext, so the loop advances.
                    if(cursor.getString(cursor.getColumnIndex(source)).trim().isEmpty()
                            || cursor.getString(cursor.getColumnIndex(destination)).trim().isEmpty()){
                        continue;
                    }else if (time.trim().isEmpty()) {
                        map.put("src", cursor.getString(cursor.getColumnIndex(source)));
                        map.put("dst", cursor.getString(cursor.getColumnIndex(destination)));
                        map.put("fare", Fare);
                        records.add(map);
                    }else{
                        try {
                            // Both sides parse as HH:mm on the same base date, so with time 09:00
                            // a 09:15 departure is kept but a 09:00 one is not, since after is
                            // strict. A row whose time does not parse is left out.
                            if(timeFormat.parse(cursor.getString(cursor.getColumnIndex(source)))
                                            .after(timeFormat.parse(time))){
                                map.put("src", cursor.getString(cursor.getColumnIndex(source)));
                                map.put("dst", cursor.getString(cursor.getColumnIndex(destination)));
                                map.put("fare", Fare);
                                records.add(map);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            if (cursor != null) cursor.close();
            sqLiteDatabase.close();
        }
        return records;
    }

    /**
     * Copies the asset with the same name as the database file in 1024-byte chunks until read
     * returns -1, creating the databases directory first if needed. An IOException reaches
     * openDatabase, which deletes the partial file and fails.
     */
    public void copyFromAssets() throws IOException {
        InputStream in = context.getAssets().open(databaseName);
        String destPath = databasePath();
        File dbDir = new File(context.getApplicationInfo().dataDir + "/databases/");
        if (!dbDir.exists()) {
            dbDir.mkdir();
        }
        OutputStream out = new FileOutputStream(destPath);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.flush();
        out.close();
        in.close();
    }
}
