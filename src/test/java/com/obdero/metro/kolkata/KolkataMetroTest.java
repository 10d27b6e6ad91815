/*
 * Tests the Kolkata metro screens. search sets both station spinners and the time box, taps search
 * and peeks at the intent it produced, and color reads the marker colour of a route row. One test
 * follows a search to the departures list and then to a route. Another queries the transport
 * database helper for time filtering, skipped stops, fare bands and direction, and the last checks
 * the direction choice, same-station rejection and the search history.
 */
package com.obdero.metro.kolkata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Stations by spinner position: 0 Dakshineswar, 1 Dum Dum, 4 Esplanade (see res/values/kolkata.xml). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // every row on screen
public class KolkataMetroTest {

    /**
     * Returns the started intent without removing it from the queue, or null when the click
     * started nothing.
     */
    private static Intent search(KolkataMetro screen, int src, int dst, String time) {
        ((Spinner) screen.findViewById(R.id.kolkata_source_spinner)).setSelection(src);
        ((Spinner) screen.findViewById(R.id.kolkata_destination_spinner)).setSelection(dst);
        ((EditText) screen.findViewById(R.id.kolkata_time)).setText(time);
        screen.findViewById(R.id.btn_search_train).performClick();
        return shadowOf(screen).peekNextStartedActivity();
    }

    /**
     * The mark view's background must be a ColorDrawable, or the cast fails.
     */
    private static int color(ListView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.mark).getBackground()).getColor();
    }

    @Test
    public void searchListsDeparturesWithFareAndRowOpensRoute() throws Exception {
        KolkataMetro screen = Robolectric.buildActivity(KolkataMetro.class).setup().get();
        // Dum Dum to Esplanade with a blank time, which lists every train.
        search(screen, 1, 4, "");
        Activity trains = Screens.next(screen);
        ListView list = trains.findViewById(R.id.available_trains_list);
        // The list has no adapter until its trains are loaded, so a non-null adapter means the
        // list is filled.
        Screens.settle(() -> list.getAdapter() != null);

        String texts = Screens.texts(trains);
        assertTrue(texts, texts.contains("Dum Dum -> Esplanade\n"));
        assertEquals(5, list.getCount());
        // split with limit -1 keeps trailing empty parts, so the number of pieces minus one counts
        // every Rs 10 line, one per train.
        assertEquals(texts, 5, texts.split("Rs 10\n", -1).length - 1); // 8.2 km
        assertTrue(texts, texts.contains("21:12\n21:29\nRs 10\n")); // the last train, every day type

        // The route opened from a row lists the stops between the pair: the first mark is green, a
        // middle one is hidden and the last is red.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity route = Screens.next(trains);
        ListView stops = route.findViewById(R.id.kolkata_route_list);
        texts = Screens.texts(route);
        assertTrue(texts, texts.contains("Dum Dum -> Esplanade\nDum Dum\nShyambazar\nCentral\nEsplanade\n"));
        assertEquals(Color.GREEN, color(stops, 0));
        assertEquals(View.INVISIBLE, stops.getChildAt(1).findViewById(R.id.mark).getVisibility());
        assertEquals(Color.RED, color(stops, 3));
    }

    /**
     * In the first test every train of a pair shows the same fare, so the first row's fare is used
     * for the pair.
     */
    private static String fare(TransportDatabaseHelper db, String src, String dst) {
        return db.getTrains(src, dst, "", "down").get(0).get("fare");
    }

    @Test
    public void departuresFollowTimeBlankStopsFareBandsAndDirection() {
        TransportDatabaseHelper db = new TransportDatabaseHelper(RuntimeEnvironment.getApplication(),
                "KolkataTranportDatabase.db", null, 1);
        // strictly after the time; empty means every train
        assertEquals(5, db.getTrains("dum_dum", "esplanade", "", "down").size());
        // Two Dum Dum trains leave after 17:00. From Dakshineswar one leaves after 20:59 and none
        // after 21:00, so the last one departs at 21:00 and an equal time is excluded.
        assertEquals(2, db.getTrains("dum_dum", "esplanade", "17:00", "down").size());
        assertEquals(1, db.getTrains("dakshineswar", "esplanade", "20:59", "down").size());
        assertEquals(0, db.getTrains("dakshineswar", "esplanade", "21:00", "down").size());
        // With no trains, the details screen shows the empty image and never sets an adapter.
        MetroTrainDetails none = Robolectric.buildActivity(MetroTrainDetails.class, new Intent()
                .putExtra("source_value", "dakshineswar").putExtra("destination_value", "esplanade")
                .putExtra("time", "21:00").putExtra("updown", "down")).setup().get();
        View noTrains = none.findViewById(R.id.no_trains_img);
        Screens.settle(() -> noTrains.getVisibility() == View.VISIBLE);
        assertNull(((ListView) none.findViewById(R.id.available_trains_list)).getAdapter());
        // the Dum Dum - Mahanayak Uttam Kumar run is blank at Dakshineswar
        assertEquals(4, db.getTrains("dakshineswar", "esplanade", "", "down").size());

        assertEquals("5", fare(db, "esplanade", "park_street")); // 1.1 km
        assertEquals("10", fare(db, "dum_dum", "esplanade")); // 8.2 km
        assertEquals("15", fare(db, "dum_dum", "kalighat")); // 13.9 km
        assertEquals("20", fare(db, "dum_dum", "mahanayak_uttam_kumar")); // 16.4 km
        assertEquals("25", fare(db, "dakshineswar", "shahid_khudiram")); // 28.4 km

        // Going up reverses the pair and still finds five trains, and in every row the src value
        // sorts before the dst value.
        assertEquals(5, db.getTrains("esplanade", "dum_dum", "", "up").size());
        for (HashMap<String, String> row : db.getTrains("esplanade", "dum_dum", "", "up")) {
            assertTrue(row.toString(), row.get("src").compareTo(row.get("dst")) < 0);
        }
    }

    @Test
    public void searchSetsDirectionSavesHistoryOnceAndReopensIt() {
        KolkataMetro screen = Robolectric.buildActivity(KolkataMetro.class).setup().get();
        // The screen starts with no history, so the button only shows a toast.
        screen.findViewById(R.id.btn_prev_search).performClick();
        assertEquals("No previous search", ShadowToast.getTextOfLatestToast());
        // Picking station 4 for both ends starts nothing and shows a toast instead.
        assertNull(search(screen, 4, 4, ""));
        assertEquals("Source and Destination station can't be same", ShadowToast.getTextOfLatestToast());

        // Esplanade (4) to Dum Dum (1) runs up. The intent carries the labels, the database keys,
        // the time and the direction.
        Intent up = search(screen, 4, 1, "17:00");
        // Taking this intent off the queue lets the next peek return the intent of the following
        // search.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MetroTrainDetails.class.getName(), up.getComponent().getClassName());
        assertEquals("Esplanade|esplanade|Dum Dum|dum_dum|17:00|up", String.join("|", up.getStringExtra("source"),
                up.getStringExtra("source_value"), up.getStringExtra("destination"),
                up.getStringExtra("destination_value"), up.getStringExtra("time"), up.getStringExtra("updown")));
        assertEquals("down", search(screen, 1, 4, "").getStringExtra("updown"));
        // Repeating the up search saves nothing new, so two entries remain.
        search(screen, 4, 1, "17:00");
        assertEquals(2, new PrevSearchHelper(screen).getAllSearches().size());

        // Clearing the queue makes the intent from the history click the next one returned.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.btn_prev_search).performClick();
        // Idling lets the dialog appear before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String texts = Screens.texts(screen);
        // The newest entry comes first, and the time shows in brackets only when one was given.
        // The repeated search did not move Esplanade -> Dum Dum to the top.
        assertTrue(texts, texts.contains("Dum Dum -> Esplanade\nEsplanade -> Dum Dum (17:00)\n"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent again = shadowOf(screen).getNextStartedActivity();
        // The reopened search carries every extra of the original up intent unchanged.
        for (String key : up.getExtras().keySet()) {
            assertEquals(key, up.getStringExtra(key), again.getStringExtra(key));
        }

        // Going up, the route lists the same four stops as the first test, in reverse order.
        Activity route = Robolectric.buildActivity(KolkataMetroRoute.class, new Intent()
                .putExtra("src", "Esplanade").putExtra("dst", "Dum Dum").putExtra("up_down", "up")).setup().get();
        texts = Screens.texts(route);
        assertTrue(texts, texts.contains("Esplanade -> Dum Dum\nEsplanade\nCentral\nShyambazar\nDum Dum\n"));
    }
}
