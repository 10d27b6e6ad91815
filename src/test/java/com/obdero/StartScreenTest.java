/*
 * Opens the Mumbai metro planner with no taps and no wait, then checks the texts that Screens
 * collects. It expects both station spinners, an hour spinner with 24 items, and a visible native
 * ad card with its text.
 */
package com.obdero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void startCommandOpensMumbaiPlannerWithStationsHoursAndAd() throws Exception {
        // A wait of 0 still idles the main looper once before the screen is returned.
        Activity screen = StartScreen.show("com.obdero.metro.mumbai.MumbaiMetro", "", 0);
        String texts = Screens.texts(screen);

        assertTrue(texts, texts.contains("[spinner] Airport Road | Andheri | Asalpha | Azad Nagar | Chakala | DN Nagar | Ghatkopar"
                + " | Jagruti Nagar | Marol | Saki Naka | Versova | Western Express Highway\n"));
        assertTrue(texts, texts.contains("[spinner] Western Express Highway | Versova | Saki Naka"));
        assertTrue(texts, texts.contains("[spinner] 00:00-01:00 AM | 01:00-02:00 AM"));
        // Takes the text after the hour spinner's first item, keeps that line and counts its " | "
        // separated items: one per hour.
        assertEquals(24, texts.split("\\[spinner\\] 00:00")[1].split("\n")[0].split(" \\| ").length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cv_native_ad).getVisibility());
        assertTrue(texts, texts.contains("Sample ad"));
    }
}
