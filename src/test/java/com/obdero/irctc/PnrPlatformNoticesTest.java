/*
 * Drives the PNR, platform-locator and daily notice screens under Robolectric and checks the text
 * they render. Each test builds its activity with setup(), fills the public input fields and
 * clicks the submit control. It then hands Screens.settle the condition that marks the load as
 * finished, and reads the flattened screen text from Screens.texts. The @Before hook runs ahead of
 * every buildActivity call, so each screen reads the data Screens.pointAtStandIn selects. The
 * notice tests build their expected heading from today's date in the Asia/Kolkata zone, so the
 * expectation follows the day of the run.
 */
package com.obdero.irctc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** PNR status, platform locator and the day's cancelled, diverted and rescheduled trains, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class PnrPlatformNoticesTest {

    @Before
    public void pointAtStandIn() throws Exception {
        Screens.pointAtStandIn();
    }

    /**
     * Builds a fresh PNRActivity, types the number and clicks the check button. It treats the
     * progress bar turning GONE as the end of the lookup, so callers can read the labels right
     * after it returns.
     */
    private static PNRActivity checkPnr(String pnr) {
        PNRActivity screen = Robolectric.buildActivity(PNRActivity.class).setup().get();
        screen.pnrInput.setText(pnr);
        screen.findViewById(R.id.btn_check).performClick();
        Screens.settle(() -> screen.progressBar.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void pnrShowsTheJourneyAndEachPassengersStatus() {
        PNRActivity screen = checkPnr("6210458327");
        // The progress-bar wait in checkPnr does not cover the passenger rows, so this waits for
        // both rows to be children of the list before the text below is read.
        Screens.settle(() -> screen.passengerList.getChildCount() == 2);
        // (?s) lets .* cross the lines above the PNR block. The journey date is matched only by
        // its shape (two digits, a three-letter month, a four-digit year) because it moves with
        // the day of the run.
        String texts = Screens.texts(screen);
        // three days ahead or more: the chart is not prepared yet
        assertTrue(texts, texts.matches("(?s).*\nPNR 6210458327\n12301 HOWRAH RAJDHANI EXPRESS\nJourney \\d\\d [A-Z][a-z]{2} \\d{4}, class 3A\n"
                + "From Howrah Jn \\(HWH\\) to Kanpur Central \\(CNB\\)\nChart Not Prepared\n"
                + "Passenger 1\nBooking: WL/14   Current: RAC/3\nPassenger 2\nBooking: WL/15   Current: WL/2\n"));
    }

    @Test
    public void pnrMustHaveTenDigitsAndBeBooked() {
        // Nine digits fail the length rule, so only the toast appears and the journey label stays
        // empty.
        PNRActivity screen = checkPnr("852413769");
        assertEquals("Please enter a valid 10-digit PNR number", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.journeyLabel.getText().toString());

        // Ten digits pass the length rule but match no booking, so the label carries the not-found
        // sentence and the adapter holds zero rows.
        screen = checkPnr("8524137691");
        assertEquals("No booking found with PNR 8524137691.", screen.journeyLabel.getText().toString());
        assertEquals(0, screen.passengerList.getAdapter().getCount());
    }

    /** Picks the train, waits for its stops as station suggestions, enters the station and taps Submit. */
    private static PFLocatorActivity locate(String train, String station) {
        PFLocatorActivity screen = Robolectric.buildActivity(PFLocatorActivity.class).setup().get();
        screen.trainNameInput.setText(train);
        // The station field gets its adapter only once the picked train's stops are loaded, so
        // this wait keeps the station text from being typed before any suggestions exist.
        Screens.settle(() -> screen.stationInput.getAdapter() != null);
        screen.stationInput.setText(station);
        ViewGroup form = (ViewGroup) screen.stationInput.getParent();
        // Submit is found by position, as the sibling right after the station field in its parent;
        // a change to the form's child order would make this click land on a different view.
        form.getChildAt(form.indexOfChild(screen.stationInput) + 1).performClick();
        // The platform label is non-empty both for a found platform and for the not-on-route
        // sentence, so this one wait serves every outcome.
        Screens.settle(() -> screen.platformLabel.getText().length() > 0);
        return screen;
    }

    @Test
    public void platformLocatorShowsThePlatformAtThePickedStation() {
        PFLocatorActivity screen = locate("MUMBAI RAJDHANI EXPRESS - 12951", "Vadodara Jn - BRC");
        // The suggestions are the train's stops in route order: seven of them, with the origin
        // first.
        assertEquals(7, screen.stationInput.getAdapter().getCount());
        assertEquals("Mumbai Central - MMCT", screen.stationInput.getAdapter().getItem(0));
        assertEquals("Platform 6\nVadodara Jn (BRC), MUMBAI RAJDHANI EXPRESS - 12951\nArrival 21:06, departure 21:16, day 1",
                screen.platformLabel.getText().toString());
    }

    @Test
    public void aStationNotOnTheRouteSaysSoAndACodeFindsItsStation() {
        PFLocatorActivity screen = locate("MUMBAI RAJDHANI EXPRESS - 12951", "Howrah Jn");
        assertEquals("Howrah Jn is not on the route of MUMBAI RAJDHANI EXPRESS - 12951.", screen.platformLabel.getText().toString());

        // The lowercase code still resolves to its station, which shows the match does not depend
        // on letter case for this code.
        screen = locate("HOWRAH RAJDHANI EXPRESS - 12301", "ndls");
        assertTrue(screen.platformLabel.getText().toString().startsWith("Platform 14\nNew Delhi (NDLS)"));
    }

    /**
     * Builds the given notice screen and waits until loading ends and the list either has no
     * adapter (a day without entries) or has drawn at least one row. It returns all the text on
     * the screen.
     */
    private static String today(Class<? extends TrainCancelActivity> kind) {
        TrainCancelActivity screen = Robolectric.buildActivity(kind).setup().get();
        Screens.settle(() -> screen.progressBar.getVisibility() == View.GONE
                && (screen.trainList.getAdapter() == null || screen.trainList.getChildCount() > 0));
        return Screens.texts(screen);
    }

    private static String day() {
        // Day and month are two digits each and the year four, joined by hyphens, so the value
        // matches the heading the screens print.
        return LocalDate.now(ZoneId.of("Asia/Kolkata")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    @Test
    public void cancelledTrainsOfTodayWithThePartCancelled() {
        String texts = today(TrainCancelActivity.class);
        // Screen text starts with the back control's label, followed by the heading line with
        // today's date.
        assertTrue(texts, texts.startsWith("Back\nCancelled trains on " + day() + "\n"));
        assertTrue(texts, texts.contains("12002 NEW DELHI - RANI KAMLAPATI SHATABDI EXPRESS\nFully Cancelled: New Delhi to Rani Kamlapati\n"));
        assertTrue(texts, texts.contains("12301 HOWRAH RAJDHANI EXPRESS\nPartially Cancelled: Prayagraj Jn to New Delhi\n"));
        assertTrue(texts, !texts.contains("12951")); // cancelled tomorrow
    }

    @Test
    public void divertedTrainsOfTodayWithTheNewRoute() {
        String texts = today(TrainDivertedActivity.class);
        assertTrue(texts, texts.contains("12301 HOWRAH RAJDHANI EXPRESS\nNew route: Dhanbad Jn - Jhajha - Kiul Jn - Patna Jn - Pt Deen Dayal Upadhyaya Jn\n"));
    }

    @Test
    public void rescheduledTrainsOfTodayWithTheNewTime() {
        // The delay is the new time minus the scheduled one: 19:30 − 17:00 = 150 min, printed as 2
        // h 30 min. For 00:20 against 16:50 the new time is earlier, so a day is added: 24:20 −
        // 16:50 = 7 h 30 min.
        String texts = today(TrainRescheduleActivity.class);
        assertTrue(texts, texts.contains("12951 MUMBAI RAJDHANI EXPRESS\nLeaves Mumbai Central at 19:30 instead of 17:00 (2 h 30 min late)\n"));
        // earlier than the scheduled time: the next day
        assertTrue(texts, texts.contains("12301 HOWRAH RAJDHANI EXPRESS\nLeaves Howrah Jn at 00:20 instead of 16:50 (7 h 30 min late)\n"));
    }

    @Test
    public void aDayWithoutSuchTrainsSaysSo() throws Exception {
        // An empty diverted.txt in a fresh temporary directory gives a day with no diverted
        // trains. The property is cleared in finally so that later tests read the usual data
        // again.
        Path data = Files.createTempDirectory("standin");
        Files.createFile(data.resolve("diverted.txt"));
        System.setProperty("standin.data", data.toString());
        try {
            String texts = today(TrainDivertedActivity.class);
            assertTrue(texts, texts.startsWith("Back\nNo diverted trains on " + day() + ".\n"));
        } finally {
            System.clearProperty("standin.data");
        }
    }
}
