/*
 * Drives the Bangalore metro planner through its UI: search types two station names and taps
 * search, route opens the next screen and lays out its list, and row turns one list row into its
 * name, line, marker resource name and an interchange flag. The tests cover a route that changes
 * line at Majestic and its fares, the toast for each bad input, the recent-search history, and how
 * each stop's marker depends on the lines on either side of it.
 */
package com.obdero.metro.bangalore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BangaloreMetroTest {

    /**
     * setup() runs create, start and resume, so the fields and the button are ready. The click
     * only records the intent it started with the shadow, and the caller decides whether to open
     * it.
     */
    private static Activity search(String src, String dst) {
        Activity screen = Robolectric.buildActivity(BangaloreMetro.class).setup().get();
        ((AutoCompleteTextView) screen.findViewById(R.id.central_source_spinner)).setText(src);
        ((AutoCompleteTextView) screen.findViewById(R.id.central_destination_spinner)).setText(dst);
        screen.findViewById(R.id.btn_search_train).performClick();
        return screen;
    }

    /**
     * The helper measures and lays out the list here so that its adapter rows become child views
     * for row() to read. The 3000 px height leaves room for every row of these routes, so a child
     * index equals its list position.
     */
    private static Activity route(Activity screen) throws Exception {
        Activity route = Screens.next(screen);
        Screens.settle(() -> route.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ListView list = route.findViewById(R.id.metro_route);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return route;
    }

    /**
     * getCreatedFromResId gives the resource id the drawable came from, which is turned into its
     * entry name, such as route_mid_p_g. The interchange suffix is added only when that icon is
     * VISIBLE.
     */
    private static String row(Activity route, int i) {
        View row = ((ListView) route.findViewById(R.id.metro_route)).getChildAt(i);
        int marker = shadowOf(((ImageView) row.findViewById(R.id.img_timeline)).getDrawable()).getCreatedFromResId();
        return ((TextView) row.findViewById(R.id.route_station_name)).getText() + " | "
                + ((TextView) row.findViewById(R.id.route_station_line)).getText() + " | "
                + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(marker)
                + (row.findViewById(R.id.interchange_man).getVisibility() == View.VISIBLE ? " | interchange" : "");
    }

    @Test
    public void searchShowsRouteAcrossInterchangeThenFares() throws Exception {
        Activity route = route(search("Cubbon Park", "Chickpete"));
        assertEquals("Cubbon Park -> Chickpete", ((TextView) route.findViewById(R.id.tvTitle)).getText().toString());
        // The route has five stops, but row 2 goes unchecked; rows 0, 1, 3 and 4 cover the start,
        // middle, interchange and end markers.
        assertEquals(5, ((ListView) route.findViewById(R.id.metro_route)).getCount());
        assertEquals("Cubbon Park | Purple Line | route_start_p", row(route, 0));
        assertEquals("Vidhana Soudha | Purple Line | route_mid_p", row(route, 1));
        assertEquals("Majestic | Interchange from Purple to Green Line | route_mid_p_g | interchange", row(route, 3));
        assertEquals("Chickpete | Green Line | route_end_g", row(route, 4));

        route.findViewById(R.id.ll_fare).performClick();
        Activity fares = Screens.next(route);
        Screens.settle(() -> fares.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        String texts = Screens.texts(fares);
        // 4 stops: token 10 + 2 * 4, yearly 5 % off, group 25 people at 10 % off
        assertTrue(texts, texts.contains("Cubbon Park -> Chickpete\n"));
        // The yearly fare is 18 * 0.95 = 17.1; the group fare is 18 * 25 = 450, less 10 %, which
        // gives 405.
        assertTrue(texts, texts.contains("Token fare\nRs18.0/-\nYearly fare\nRs17.1/-\nGroup fare (25)\nRs405.0/-\n"));
    }

    @Test
    public void eachBadInputShowsItsToastAndOpensNothing() {
        // Each case is source, destination and expected toast. A source of only a blank counts as
        // empty, and lowercase majestic is rejected, so names must match case exactly.
        String[][] cases = {{" ", "Majestic", "Enter Source"}, {"Majestic", "", "Enter Destination"},
                {"Majestic", "Majestic", "Source Destination can't be same"},
                {"majestic", "Trinity", "Invalid source"}, {"Trinity", "Mysore Road", "Invalid destination"}};
        for (String[] c : cases) {
            Activity screen = search(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // No intent was started, so a bad input never leaves the screen.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // A fresh screen still finds no history, which shows that none of the rejected searches
        // above was saved.
        Robolectric.buildActivity(BangaloreMetro.class).setup().get().findViewById(R.id.btn_recent_search).performClick();
        assertEquals("No previous search", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentSearchesAreSavedOnceNewestFirstAndReopenTheRoute() throws Exception {
        // The repeated search is stored once, so the dialog below lists two entries, newest first.
        search("Trinity", "Majestic");
        search("Trinity", "Majestic");
        search("KR Market", "MG Road");

        // A new screen fills both fields with the latest search.
        Activity screen = Robolectric.buildActivity(BangaloreMetro.class).setup().get();
        assertEquals("KR Market", ((TextView) screen.findViewById(R.id.central_source_spinner)).getText().toString());
        assertEquals("MG Road", ((TextView) screen.findViewById(R.id.central_destination_spinner)).getText().toString());
        screen.findViewById(R.id.btn_recent_search).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getCount());
        assertEquals("KR Market -> MG Road", list.getItemAtPosition(0));
        assertEquals("Trinity -> Majestic", list.getItemAtPosition(1));

        // Position 1 is the older Trinity search. peek, unlike get, leaves its intent queued for
        // route(screen) to open.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("src_id"));
        assertEquals("6", intent.getStringExtra("dst_id"));
        Activity route = route(screen);
        assertEquals("Trinity | Purple Line | route_start_p", row(route, 0));
        assertEquals("Majestic | Purple Line | route_end_p", row(route, 5));
    }

    @Test
    public void routeMarkersFollowNeighbouringLines() throws Exception {
        // Changing from Green to Purple at Majestic gives route_mid_g_p, the reverse order of the
        // first test's marker.
        Activity route = route(search("National College", "Sir M. Visvesvaraya"));
        assertEquals("Majestic | Interchange from Green to Purple Line | route_mid_g_p | interchange", row(route, 3));
        assertEquals("Sir M. Visvesvaraya | Purple Line | route_end_p", row(route, 4));

        // A route that starts at Majestic takes the line it leaves on and shows no interchange
        // mark.
        route = route(search("Majestic", "Srirampura"));
        assertEquals("Majestic | Green Line | route_start_g", row(route, 0));
        assertEquals("Srirampura | Green Line | route_end_g", row(route, 2));

        // Passing through Majestic without changing line keeps a plain Purple middle marker.
        route = route(search("Sir M. Visvesvaraya", "Magadi Road"));
        assertEquals("Majestic | Purple Line | route_mid_p", row(route, 1));
    }
}
