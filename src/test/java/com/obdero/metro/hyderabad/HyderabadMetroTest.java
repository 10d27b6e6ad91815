/*
 * Exercises the Hyderabad metro planner and its route screen. planner waits until the start
 * screen's fields are wired up, and pick opens the station picker from a field, filters it down to
 * one name and taps that name. route opens the route screen straight from an intent, and stops
 * turns each list row into a name and a marker letter. Other tests call the database helper's
 * distance, time and fare lookups directly, and check the minute rounding in formatHours.
 */
package com.obdero.metro.hyderabad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HyderabadMetroTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static HyderabadMetro planner() {
        HyderabadMetro screen = Robolectric.buildActivity(HyderabadMetro.class).setup().get();
        // The fields open the picker through their click listeners, so the test waits for those
        // before any pick.
        Screens.settle(() -> screen.sourceInput.hasOnClickListeners());
        return screen;
    }

    /** Opens the picker from a field, filters it by the typed text and taps the first name left. */
    private static void pick(HyderabadMetro screen, int field, String typed) {
        screen.findViewById(field).performClick();
        // The picker's search box exists only while the picker is shown, so its appearing and
        // later vanishing mark the picker opening and closing.
        Screens.settle(() -> screen.findViewById(R.id.search_station) != null);
        ((EditText) screen.findViewById(R.id.search_station)).setText(typed);
        ListView list = screen.findViewById(R.id.stations_list_frag);
        // The filter must leave exactly one station, or this wait cannot succeed. Matching ignores
        // case, since khair finds Khairatabad.
        Screens.settle(() -> list.getAdapter().getCount() == 1);
        // A null view is enough here; position 0 goes to the list's item listener.
        list.performItemClick(null, 0, 0);
        Screens.settle(() -> screen.findViewById(R.id.search_station) == null);
    }

    /** Route screen for the given ids as the planner opens it, once its task has filled it. */
    private static MetroRoutes route(String from, String fromName, String to, String toName) {
        // The extras use the keys the planner sends: ids such as S3 along with the display names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MetroRoutes.class)
                .putExtra("src_id", from).putExtra("src_name", fromName)
                .putExtra("dst_id", to).putExtra("dst_name", toName);
        MetroRoutes screen = Robolectric.buildActivity(MetroRoutes.class, intent).setup().get();
        Screens.settle(() -> !screen.progressDialog.isShowing());
        return screen;
    }

    /** Each stop as "name:image", image s(tart), m(iddle), x (interchange) or e(nd). */
    private static String stops(MetroRoutes screen) {
        ListView list = screen.findViewById(R.id.metro_routes_lv);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Calling getView with no recycled view builds each row straight from the adapter. No
            // layout pass is needed, and rows off screen are included.
            View row = list.getAdapter().getView(i, null, list);
            int image = shadowOf(((ImageView) row.findViewById(R.id.img_timeline)).getDrawable()).getCreatedFromResId();
            out.append(((TextView) row.findViewById(R.id.bus_no)).getText()).append(':')
                    .append(image == R.drawable.route_start ? "s" : image == R.drawable.route_end ? "e"
                            : image == R.drawable.route_exchange ? "x" : image == R.drawable.route_mid1 ? "m" : "?")
                    .append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void picksSourceAndDestinationAndShowsTheRoute() throws Exception {
        HyderabadMetro screen = planner();
        pick(screen, R.id.central_source_spinner, "khair");
        pick(screen, R.id.central_destination_spinner, "erra");
        // Reopening the picker and closing it with its close button must restore the form and keep
        // both chosen names.
        screen.findViewById(R.id.central_source_spinner).performClick();
        Screens.settle(() -> screen.findViewById(R.id.close_fragment) != null);
        screen.findViewById(R.id.close_fragment).performClick();
        Screens.settle(() -> screen.findViewById(R.id.close_fragment) == null);
        assertEquals(View.GONE, screen.findViewById(R.id.frame).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content).getVisibility());
        assertEquals("Khairatabad", text(screen, R.id.central_source_spinner));
        assertEquals("Erragadda", text(screen, R.id.central_destination_spinner));

        screen.findViewById(R.id.btn_search_train).performClick();
        MetroRoutes routes = (MetroRoutes) Screens.next(screen);
        Screens.settle(() -> !routes.progressDialog.isShowing());
        assertEquals("Khairatabad -> Erragadda", text(routes, R.id.tvTitle));
        // Ameerpet is the only middle stop marked x; the two ends use s and e.
        assertEquals("Khairatabad:s Irrum Manzil:m Punjagutta:m Ameerpet:x SR Nagar:m ESI Hospital:m Erragadda:e", stops(routes));
        ListView interchanges = routes.findViewById(R.id.train_interchange_lv);
        assertEquals(1, interchanges.getAdapter().getCount());
        assertEquals("Interchange at Ameerpet station",
                ((TextView) interchanges.getAdapter().getView(0, null, interchanges).findViewById(R.id.interchange_station)).getText());
        // One line change gives switches 1, and 6.2 km falls in the Rs30 band, the same band as
        // 7.4 km in the database test.
        assertEquals("1", text(routes, R.id.switches));
        assertEquals("6.2", text(routes, R.id.distance));
        // 600 s between stations and 180 s of halts at the five middle stops: 13 min 10 s.
        assertEquals("13", text(routes, R.id.time));
        assertEquals("Rs30", text(routes, R.id.fare));
    }

    @Test
    public void searchAsksForBothFieldsAndTwoDifferentStations() {
        HyderabadMetro screen = planner();
        View search = screen.findViewById(R.id.btn_search_train);
        search.performClick();
        assertEquals("Enter source", ShadowToast.getTextOfLatestToast());
        // setSource and setDestination fill the fields directly and skip the picker.
        screen.setSource("Ameerpet");
        screen.setDestination("  ");
        search.performClick();
        assertEquals("Enter destination", ShadowToast.getTextOfLatestToast());
        // A trailing space still matches Ameerpet, so names are compared after trimming.
        screen.setDestination("Ameerpet ");
        search.performClick();
        assertEquals("source destination can't same", ShadowToast.getTextOfLatestToast());
        screen.setDestination("Erragada"); // no such station
        search.performClick();
        // An unknown destination gets the same message as a blank one.
        assertEquals("Enter destination", ShadowToast.getTextOfLatestToast());
        // None of the searches above opened the route screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void routeRunsEitherWayAndCountsOnlyMiddleInterchanges() {
        // Ascending, one stop between the ends: that stop is the interchange.
        MetroRoutes short_ = route("S3", "SR Nagar", "S5", "Punjagutta");
        assertEquals("SR Nagar:s Ameerpet:x Punjagutta:e", stops(short_));
        assertEquals("1", text(short_, R.id.switches));
        assertEquals("2.4", text(short_, R.id.distance));
        assertEquals("5", text(short_, R.id.time)); // 110 + 120 + 60 s halt = 4 min 50 s
        assertEquals("Rs15", text(short_, R.id.fare));

        // Descending from the interchange itself: an end is no interchange.
        MetroRoutes back = route("S8", "Lakdi-ka-pul", "S4", "Ameerpet");
        // The ids run down from S8 to S4, and the stops are listed in that travel order.
        assertEquals("Lakdi-ka-pul:s Khairatabad:m Irrum Manzil:m Punjagutta:m Ameerpet:e", stops(back));
        // Ameerpet is the last stop here, so it gets the end marker and switches stays 0.
        assertEquals("0", text(back, R.id.switches));
        assertEquals("4.4", text(back, R.id.distance));
        // 520 s is 8.67 minutes, which rounds to 9.
        assertEquals("9", text(back, R.id.time)); // 430 s + 90 s halts = 8 min 40 s
        assertEquals("Rs25", text(back, R.id.fare));
    }

    @Test
    public void sumsSegmentsAndMiddleHaltsAndLooksUpTheFareBand() {
        // Opens the helper on hyderabadmetro.db, version 1, with no activity involved.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "hyderabadmetro.db", null, 1);
        // Each id carries its own single quotes, the form these three calls take.
        ArrayList<String> all = new ArrayList<>(Arrays.asList("'S1'", "'S2'", "'S3'", "'S4'", "'S5'", "'S6'", "'S7'", "'S8'"));
        assertEquals("7.4", db.getTotalDistance(all));
        // The total is 730 s of segments plus 210 s of halts. Halts count only the stations
        // between the two ends, so the two-station list gives just its one segment, 100 s, and a
        // single station gives 0.
        assertEquals(String.valueOf(730 + 210), db.getTravelTime(all));
        assertEquals("100", db.getTravelTime(new ArrayList<>(Arrays.asList("'S2'", "'S3'"))));
        assertEquals("0", db.getTravelTime(new ArrayList<>(Arrays.asList("'S2'"))));
        // The distance goes in as a string: 0.9 km costs 10, 7.4 km costs 30, and 40, past every
        // band, yields 0.
        assertEquals("10", db.getFare("0.9"));
        assertEquals("30", db.getFare("7.4"));
        assertEquals("0", db.getFare("40"));
    }

    @Test
    public void formatHoursRoundsHalfUp() {
        // formatHours needs no screen state, so a plainly constructed activity is enough.
        MetroRoutes routes = new MetroRoutes();
        // Seconds become whole minutes: 89 s is 1.48 and becomes 1, while 90 s is 1.5 and becomes
        // 2. -90 s is -1.5 and becomes -1, so halves move toward positive infinity, as with
        // Math.round.
        assertEquals("1", routes.formatHours(89));
        assertEquals("2", routes.formatHours(90));
        assertEquals("2", routes.formatHours(120));
        assertEquals("0", routes.formatHours(29));
        assertEquals("-1", routes.formatHours(-90));
    }
}
