package stationdatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdero.metro.bangalore.MetroDbHelper;

import java.util.ArrayList;

/**
 * The trains of the database file copied from the app's assets, with the metro helper's copy
 * code. That helper keeps the file name in a static field that each construction sets, so the
 * file is opened right away, on the thread that built this helper.
 */
public class TrainStationDbHelper extends MetroDbHelper {

    public TrainStationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** Every train as "NAME - NUMBER", sorted by name. */
    public ArrayList<String> getAllTrainNames() {
        ArrayList<String> trains = new ArrayList<String>();
        SQLiteDatabase db = openCopiedDatabase();
        try (Cursor cursor = db.rawQuery("SELECT train_name || ' - ' || train_no FROM trains ORDER BY train_name", null)) {
            while (cursor.moveToNext()) {
                trains.add(cursor.getString(0));
            }
        } finally {
            db.close();
        }
        return trains;
    }
}
