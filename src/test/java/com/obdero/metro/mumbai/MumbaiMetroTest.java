/*
 * Covers the Mumbai metro planner and its route screen. pick opens the planner as the home screen
 * would and chooses the source, destination and hour slot, and loaded waits for the route screen
 * to finish and lay out its rows. The tests check the route summary and the train list for one
 * hour, a fetched page with no route tables, same-station rejection, the saved history and the
 * offline dialog. The page test routes requests to a local HTTP server through http.proxyPort, and
 * afterwards repeats the call the @Before method makes.
 */
package com.obdero.metro.mumbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// A phone tall enough to show the ad card, the route and some trains.
@Config(qualifiers = "h800dp")
public class MumbaiMetroTest {

    @Before
    public void standIn() throws Exception {
        Screens.pointAtStandIn();
    }

    /** MumbaiMetro as the home screen opens it, with source, destination (reversed list) and hour slot picked. */
    private static MumbaiMetro pick(int source, int destination, int hour) {
        // The class extra marks the search as metro; both the history and the route screen carry
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MumbaiMetro.class).putExtra("class", "metro");
        MumbaiMetro metro = Robolectric.buildActivity(MumbaiMetro.class, intent).setup().get();
        ((Spinner) metro.findViewById(R.id.central_source_spinner)).setSelection(source);
        ((Spinner) metro.findViewById(R.id.central_destination_spinner)).setSelection(destination);
        ((Spinner) metro.findViewById(R.id.time_spinner)).setSelection(hour);
        // Idling the main looper delivers queued work, such as the spinners' selection callbacks,
        // before any click.
        shadowOf(Looper.getMainLooper()).idle();
        return metro;
    }

    private static MumbaiMetroRoute loaded(MumbaiMetroRoute route) {
        Screens.settle(() -> !route.progressDialog.isShowing() && ((TextView) route.findViewById(R.id.source_dest)).length() > 0);
        // The next frame lays out the list's rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return route;
    }

    @Test
    public void searchShowsDistanceTimeFareAndTrainsOfTheHour() throws Exception {
        // Andheri (source 1) to Ghatkopar (destination 5), 08:00-09:00 AM.
        MumbaiMetro metro = pick(1, 5, 8);
        metro.findViewById(R.id.btn_search_train).performClick();
        MumbaiMetroRoute route = loaded((MumbaiMetroRoute) Screens.next(metro));

        String shown = Screens.texts(route);
        assertTrue(shown, shown.contains("Andheri to Ghatkopar\n8.7 km\n16 min\nRs. 30\n"));
        // Versova trains leave at 07:54, then every 4 min from 08:00, and reach Andheri 6 min later: 08:00 … 08:58.
        assertEquals(15, ((ListView) route.findViewById(R.id.available_trains_list)).getAdapter().getCount());
        // In one train row, the train boards at Andheri at 08:00 and reaches Ghatkopar 16 min
        // later, which matches the summary's 16 min.
        assertTrue(shown, shown.contains("Andheri\n08:00\nGhatkopar\n08:16\n31 km/h\n4\n"));
    }

    @Test
    public void aPageWithoutTheRouteTablesShowsDataNotAvailable() throws Exception {
        // The site answers with a page that holds no table.train (no route, or a new layout).
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            // A 200 reply with a plain page, so the fetch succeeds but the page has no route table
            // to read.
            byte[] page = "<html><body><p>No route found</p></body></html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        // The proxy port setting now names this server's port.
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        try {
            MumbaiMetro metro = pick(1, 5, 8);
            metro.findViewById(R.id.btn_search_train).performClick();
            MumbaiMetroRoute route = loaded((MumbaiMetroRoute) Screens.next(metro));
            assertTrue(Screens.texts(route).contains("Data not available. Please try again later."));
        } finally {
            site.stop(0);
            Screens.pointAtStandIn();
        }
    }

    @Test
    public void sameStationsAlertAndNothingIsSavedOrOpened() throws Exception {
        // Andheri is source 1 and destination 10.
        MumbaiMetro metro = pick(1, 10, 8);
        metro.findViewById(R.id.btn_search_train).performClick();

        // The test checks that no intent was started, that an alert appears and that no history
        // entry exists for the metro class.
        assertNull(shadowOf(metro).getNextStartedActivity());
        assertTrue(Screens.texts(metro).contains("Source and Destination station can't be same"));
        assertEquals(0, metro.searchHistoryStore.getSearchesByClass("metro").size());
    }

    @Test
    public void searchIsSavedOnceAndReopensFromPreviousSearches() throws Exception {
        MumbaiMetro metro = pick(1, 5, 8);
        metro.findViewById(R.id.btn_search_train).performClick();
        // The second identical search is not saved again.
        metro.findViewById(R.id.btn_search_train).performClick();
        // Both clicks queued route intents, and clearing them makes Screens.next return the one
        // from the history dialog.
        shadowOf(metro).clearNextStartedActivities();
        assertEquals(1, metro.searchHistoryStore.getSearchesByClass("metro").size());

        metro.findViewById(R.id.btn_prev_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // History entries show the hour slot in brackets.
        assertTrue(Screens.texts(metro).contains("Andheri -> Ghatkopar (08:00-09:00 AM)"));
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // getView(0, null, list) supplies a row view for the click on the first entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        MumbaiMetroRoute route = loaded((MumbaiMetroRoute) Screens.next(metro));
        // The reopened route keeps the class extra.
        assertEquals("metro", route.getIntent().getStringExtra("class"));
        assertTrue(Screens.texts(route).contains("Andheri to Ghatkopar\n8.7 km\n16 min\nRs. 30\n"));
    }

    @Test
    public void offlineAsksToRetryAndNoClosesTheRoute() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no network info for either mobile or Wi-Fi, the route screen treats the device as
        // offline.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Intent intent = new Intent(app, MumbaiMetroRoute.class).putExtra("class", "metro")
                .putExtra("source", "andheri-M-9-Andheri").putExtra("destination", "ghatkopar-M-1-Ghatkopar").putExtra("time", "08:00");
        // The dialog is already showing once setup returns.
        MumbaiMetroRoute route = Robolectric.buildActivity(MumbaiMetroRoute.class, intent).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(route).contains("NO INTERNET CONNECTION"));
        // The negative button, the No choice, finishes the route screen once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(route.isFinishing());
    }
}
