/*
 * Checks the station picker and the station-status result screen. The @Before hook points the
 * screens at the test data and fixes their clock through the standin.now property; @After clears
 * the property so other tests see the real clock. The first test submits a station, takes the
 * started StationStatusResult from Screens.next and reads its rows. It also renders the inner
 * adapter directly to check how a cell with one time is laid out. The second test covers a
 * rejected entry that is kept for the next picker, and a result screen that falls back to a web
 * page.
 */
package com.obdero.irctc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

/** A tall screen, so that the list shows every train. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class StationStatusTest {

    @Before
    public void pointAtStandIn() throws Exception {
        Screens.pointAtStandIn();
        // the stand-in's clock: Wednesday 01:00 IST
        System.setProperty("standin.now", "2025-03-05T01:00");
    }

    @After
    public void realClock() {
        System.clearProperty("standin.now");
    }

    /** Types the entry into the station field and taps Submit (the button under the field). */
    private static void submit(StationStatus picker, String station) {
        // Submit is the sibling right after the station field, so this depends on the form's child
        // order.
        picker.stationInput.setText(station);
        ViewGroup form = (ViewGroup) picker.stationInput.getParent();
        form.getChildAt(form.indexOfChild(picker.stationInput) + 1).performClick();
    }

    @Test
    public void stationStatusListsTheTrainsDueWithinFourHours() throws Exception {
        StationStatus picker = Robolectric.buildActivity(StationStatus.class).setup().get();
        // The station suggestions are set up by the time setup() returns: 27 entries, with the one
        // used below at index 13.
        assertEquals(27, picker.stationInput.getAdapter().getCount());
        assertEquals("Kota Jn - KOTA", picker.stationInput.getAdapter().getItem(13));
        submit(picker, "Kota Jn - KOTA");
        StationStatusResult result = (StationStatusResult) Screens.next(picker);
        // The list must have more than one child before its text is read; with two trains
        // expected, this waits past the first row.
        Screens.settle(() -> result.listView.getChildCount() > 1);

        // 12263 (Tue, Fri from Pune) and 12951 reach Kota between 01:00 and 05:00; 12263's platform is not fixed
        String texts = Screens.texts(result);
        // The window runs from 01:00 to 05:00, so trains due at 03:00 and 03:27 fall inside it,
        // and NA marks the platform that is not fixed.
        assertTrue(texts, texts.contains("Kota Jn - KOTA: trains within 4 hours from 01:00, 05 Mar 2025\n"
                + "12263 PUNE - HAZRAT NIZAMUDDIN DURONTO EXPRESS\n03:00\n00:15\n03:10\n00:15\nNA\n"
                + "12951 MUMBAI RAJDHANI EXPRESS\n03:27\n00:12\n03:37\n00:12\n1\n"));
        assertEquals(2, result.listView.getAdapter().getCount());
        assertEquals(View.GONE, result.progressIndicator.getVisibility());

        // a cell with one time (an empty arrival or departure) fills the first column only
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("trainNumber", "12951 MUMBAI RAJDHANI EXPRESS");
        row.put("scheduledTime", "17:00");
        row.put("estimatedTime", "17:00");
        row.put("delay", "00:00");
        row.put("platformNo", "3");
        // The inner adapter is built with the result screen as its outer instance and one
        // hand-made row. A null convertView makes it inflate a fresh view.
        View shown = result.new StationStatusAdapter(result, Collections.singletonList(row)).getView(0, null, result.listView);
        assertEquals("17:00", ((TextView) shown.findViewById(R.id.estimated_arrival)).getText().toString());
        assertEquals("", ((TextView) shown.findViewById(R.id.estimated_dep)).getText().toString());
    }

    @Test
    public void shortInputIsRejectedButComesBackAndAnUnknownStationFallsBackToTheEnquiryPage() throws Exception {
        StationStatus picker = Robolectric.buildActivity(StationStatus.class).setup().get();
        // A one-letter entry is refused with the toast, and no result screen is started.
        submit(picker, "K");
        assertEquals("Station field must not be empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // A second picker built afterwards shows "K" again, so the entry is kept across picker
        // instances even when it is refused.
        StationStatus again = Robolectric.buildActivity(StationStatus.class).setup().get();
        assertEquals("K", again.stationInput.getText().toString());

        // the board answers 404: the screen loads the enquiry page instead, which can't load here
        Context app = RuntimeEnvironment.getApplication();
        // The result screen is started directly with the src extra, bypassing the picker, so an
        // unknown station reaches the board lookup.
        Intent intent = new Intent(app, StationStatusResult.class).putExtra("src", "Nowhere - XYZ");
        StationStatusResult result = Robolectric.buildActivity(StationStatusResult.class, intent).setup().get();
        WebView web = result.findViewById(R.id.webView);
        Screens.settle(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://enquiry.indianrail.gov.in/ntes/index.html", shadowOf(web).getLastLoadedUrl());
        // The fallback page gets a JavaScript interface named "Android". With no adapter set and
        // the indicator still visible, the list is left for that page to fill.
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
        assertNull(result.listView.getAdapter());
        assertEquals(View.VISIBLE, result.progressIndicator.getVisibility());
    }
}
