package com.obdero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command, not part of the test run (its name matches no test pattern):
 * launches -Dactivity (default: the manifest's launcher) with the stand-in server started and the
 * settings pointed at it, taps each view of -Dtap (ids, comma separated) following the screens
 * they open, prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Activity screen = show(System.getProperty("activity", ""), System.getProperty("tap", ""), Long.getLong("wait", 1500));
        System.out.println("==== " + screen.getClass().getName() + " ====");
        System.out.print(Screens.texts(screen));
        File png = new File("target/screen.png");
        Screens.png(screen, png);
        System.out.println("==== screen drawn to " + png.getPath() + " ====");
    }

    /** Launches the activity (empty: the launcher), taps the ids in turn and returns the screen reached. */
    @SuppressWarnings("unchecked")
    static Activity show(String name, String taps, long wait) throws Exception {
        Screens.pointAtStandIn();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        long until = System.currentTimeMillis() + wait;
        Screens.settle(() -> System.currentTimeMillis() >= until);
        for (String id : taps.split(",")) {
            if (id.isBlank()) continue;
            View view = screen.findViewById(app.getResources().getIdentifier(id.trim(), "id", app.getPackageName()));
            if (view == null) throw new IllegalArgumentException("no view with id " + id + " on " + screen.getLocalClassName());
            view.performClick();
            Activity next = Screens.next(screen);
            if (next != null) screen = next;
            long tapped = System.currentTimeMillis() + wait;
            Screens.settle(() -> System.currentTimeMillis() >= tapped);
        }
        return screen;
    }
}
