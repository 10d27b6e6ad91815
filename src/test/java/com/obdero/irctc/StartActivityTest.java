/*
 * Exercises the home screen: each icon's navigation, the ad card, the interstitial shown on
 * navigation, and the gift entries saved under "splash_json" through AppRater. Network state is
 * faked through the shadow ConnectivityManager. connectivityChanged sends the connectivity
 * broadcast and idles the main looper, so the screen's receiver has run before the next assertion.
 * Tests keep a set order: save the feed, build the screen, set the network, broadcast, click.
 * AppRater's saved strings and its static cachedAds are shared beyond a single screen, so each
 * test writes them before building the screen that reads them.
 */
package com.obdero.irctc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;
import com.obdero.metro.bangalore.BangaloreMetro;
import com.obdero.metro.hyderabad.HyderabadMetro;
import com.obdero.metro.kolkata.KolkataMetro;
import com.obdero.metro.mumbai.MumbaiMetro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import model.AdItem;
import util.AppRater;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * A saved feed with status true and one entry; its title and link are the values the restore
     * assertions compare against.
     */
    private static final String SAVED = "{\"status\":true,\"data\":[{\"title\":\"Rail Guide\",\"icon\":\"\",\"link\":\"https://example.org/rail-guide\"}]}";

    private static StartActivity home() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Offline clears both the mobile and the wifi network info, leaving no connection; online
     * installs one connected mobile network.
     */
    private static void online(boolean online) {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        if (!online) {
            network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        } else {
            network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    /** Sends the connectivity broadcast that the home screen's receiver answers. */
    private static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver before this method
        // returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void eachIconOpensItsScreen() {
        StartActivity home = home();
        // The icon and screen arrays are paired by index: the click on icons[i] must start
        // screens[i].
        int[] icons = {R.id.btnTimetable, R.id.btnLivestatus, R.id.btnRoute, R.id.btnStationstatus, R.id.btnCoachlayout,
                R.id.btnPnr, R.id.btnPFLocate, R.id.btnTraincancel, R.id.btnTraindiverted, R.id.btnTrainreschedule,
                R.id.btnMealcharge, R.id.btnRefundrule, R.id.btnBanglore, R.id.btnHydrabad, R.id.btnKolkata, R.id.btnMumbai};
        Class<?>[] screens = {TimeTable_Activity.class, LiveStatus.class, RouteSchedule.class, StationStatus.class,
                CoachLayoutActivity.class, PNRActivity.class, PFLocatorActivity.class, TrainCancelActivity.class,
                TrainDivertedActivity.class, TrainRescheduleActivity.class, MealChargeActivity.class, RefundRuleActivity.class,
                BangaloreMetro.class, HyderabadMetro.class, KolkataMetro.class, MumbaiMetro.class};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the start caused
            // by its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The Mumbai screen is the only one checked for the "class" extra, which must be
            // "metro".
            if (screens[i] == MumbaiMetro.class) assertEquals("metro", started.getStringExtra("class"));
        }
    }

    @Test
    public void adCardShowsTheStandInAd() {
        StartActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_native_ad).getVisibility());
        String texts = Screens.texts(home);
        assertTrue(texts, texts.startsWith("Sample ad\nA plain text ad from the stand-in\nOpen\n"));
    }

    @Test
    public void navigationShowsTheLoadedInterstitialOnce() throws Exception {
        StartActivity home = home();
        // The interstitial field is private, so it is read by reflection, once before the click
        // and once after it.
        Field interstitial = StartActivity.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        assertTrue(((com.google.android.gms.ads.InterstitialAd) interstitial.get(home)).isLoaded());
        home.findViewById(R.id.btnPnr).performClick();
        // shown and closed: the home screen drops it until its next resume loads another
        assertNull(interstitial.get(home));
    }

    @Test
    public void giftOfflineToastsThenOnlineShowsARestoredEntryAndOpensItsLink() {
        AppRater.saveString(RuntimeEnvironment.getApplication(), "splash_json", SAVED);
        StartActivity home = home();
        // online before any entry was restored: the toast, no dialog
        online(true);
        home.findViewById(R.id.gift).performClick();
        // Nothing has been restored yet, so the online click gives a toast and no dialog; with the
        // offline click below, that makes two toasts.
        assertNull(ShadowDialog.getLatestDialog());
        online(false);
        home.findViewById(R.id.gift).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Check Your Internet Conncetion!!!", ShadowToast.getTextOfLatestToast());

        // The broadcast is sent while still offline and restores the saved entry. The online click
        // after it then opens the dialog instead of a toast.
        connectivityChanged();
        online(true);
        home.findViewById(R.id.gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rail Guide", ((TextView) dialog.findViewById(R.id.dialog_ad_title)).getText().toString());
        // The download button starts an ACTION_VIEW intent for the entry's link and closes the
        // dialog.
        dialog.findViewById(R.id.dialog_download).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/rail-guide", view.getDataString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void savedFeedIsRestoredOnlyWithStatusTrueAndEntries() {
        Context app = RuntimeEnvironment.getApplication();
        StartActivity home = home();
        // Offline, each broadcast reads the saved string back into home.ads; status false leaves
        // ads null.
        online(false);
        AppRater.saveString(app, "splash_json", "{\"status\":false,\"data\":[{\"title\":\"Off\"}]}");
        connectivityChanged();
        assertNull(home.ads);
        AppRater.saveString(app, "splash_json", SAVED);
        connectivityChanged();
        assertEquals("Rail Guide", home.ads.get(0).getTitle());
        // an empty data array leaves the entries as they were
        AppRater.saveString(app, "splash_json", "{\"status\":true,\"data\":[]}");
        connectivityChanged();
        assertEquals(1, home.ads.size());
        assertEquals("Rail Guide", home.ads.get(0).getTitle());
    }

    @Test
    public void failedFetchFallsBackToTheSavedFeedAsCached() {
        AppRater.saveString(RuntimeEnvironment.getApplication(), "splash_json", SAVED);
        // cachedAds starts empty, so the settle below passes only once the fallback has filled it.
        AppRater.cachedAds = new ArrayList<AdItem>();
        StartActivity home = home();
        connectivityChanged();
        // online: the feed address can't be fetched, so the saved entries come back as the cached list
        Screens.settle(() -> !AppRater.cachedAds.isEmpty());
        assertEquals("https://example.org/rail-guide", AppRater.cachedAds.get(0).getLink());
        // The fallback fills AppRater.cachedAds, not the screen's own ads list.
        assertNull(home.ads);
    }
}
