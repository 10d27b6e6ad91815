/*
 * Drives the time table, live status and route screens from their train pickers, then checks the
 * no-data and server-error paths and the live-status row adapter. pick types into a picker's train
 * field and clicks the view after it. Screens.next returns the activity the picker started, and
 * Screens.settle waits for list children before text is read. The error tests build the inner
 * fetch tasks and call onPostExecute directly with hasError set, so the failure branch runs
 * without any fetch. The last test renders LiveStatusAdapter on a plain Activity to check
 * highlighting and recycled views.
 */
package com.obdero.irctc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** A tall screen, so that the lists show several stations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class TrainScreensTest {

    @Before
    public void pointAtStandIn() throws Exception {
        Screens.pointAtStandIn();
    }

    /** Types the entry into the train picker and taps Submit (the button under the field). */
    private static void pick(TimeTable_Activity picker, String train) {
        // LiveStatus and RouteSchedule are passed here too, so both must extend TimeTable_Activity
        // and share the trainNameInput field.
        picker.trainNameInput.setText(train);
        ViewGroup form = (ViewGroup) picker.trainNameInput.getParent();
        form.getChildAt(form.indexOfChild(picker.trainNameInput) + 1).performClick();
    }

    private static String dialogTexts(Activity screen) {
        // Waits until a dialog is both present and showing; the returned screen text then includes
        // the dialog's title and message.
        Screens.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return Screens.texts(screen);
    }

    @Test
    public void timeTableShowsRunningDaysAndStopsAndOpensTheLiveRun() throws Exception {
        TimeTable_Activity picker = Robolectric.buildActivity(TimeTable_Activity.class).setup().get();
        pick(picker, "CHENNAI - BENGALURU SHATABDI EXPRESS - 12027");
        TimeTable table = (TimeTable) Screens.next(picker);
        // Waits for the schedule list to hold more than one child, so that the first two stops are
        // drawn before the text is read.
        Screens.settle(() -> table.scheduleList.getChildCount() > 1);

        String texts = Screens.texts(table);
        assertTrue(texts, texts.contains("CHENNAI - BENGALURU SHATABDI EXPRESS - 12027\n"));
        assertTrue(texts, texts.contains("Chennai Central\n--\n17:30\n0 min\n0 km\n6\n1\nKatpadi Jn\n19:03\n19:05\n3 min\n129 km\n1\n1\n"));
        // The schedule list is counted with getItemCount while the other lists use getCount,
        // because it uses a different kind of adapter.
        assertEquals(5, table.scheduleList.getAdapter().getItemCount());
        // "Runs On: MON WED THU FRI SAT SUN": every day green but Tuesday
        for (TextView day : new TextView[] {table.monLabel, table.wedLabel, table.thuLabel, table.friLabel, table.satLabel, table.sunLabel}) {
            assertNotNull(day.getText().toString(), day.getBackground());
        }
        // Tuesday is missing from the running days, so its label is the only one left without a
        // background.
        assertNull(table.tueLabel.getBackground());

        table.liveStatusLabel.performClick();
        LiveStatusResult live = (LiveStatusResult) Screens.next(table);
        Screens.settle(() -> live.stationList.getChildCount() > 0);
        assertEquals("CHENNAI - BENGALURU SHATABDI EXPRESS - 12027", live.titleLabel.getText().toString());
        assertEquals(5, live.stationList.getAdapter().getCount());
    }

    @Test
    public void liveStatusPicksATrainAndShowsItsRunWithTheCurrentStation() throws Exception {
        LiveStatus picker = Robolectric.buildActivity(LiveStatus.class).setup().get();
        // A partial name that is not a list entry is refused with a toast, and nothing is started.
        pick(picker, "NEW DELHI - RANI KAMLAPATI");
        assertEquals("Please select a train from the list", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        pick(picker, "NEW DELHI - RANI KAMLAPATI SHATABDI EXPRESS - 12002");
        LiveStatusResult live = (LiveStatusResult) Screens.next(picker);
        Screens.settle(() -> live.stationList.getChildCount() > 0);

        // split at the last "-": the name keeps its own hyphen
        assertEquals("NEW DELHI - RANI KAMLAPATI SHATABDI EXPRESS - 12002", live.titleLabel.getText().toString());
        // The rows are read from the adapter's stations field, and exactly one of them must be
        // flagged isCurStn "true".
        ArrayList<HashMap<String, String>> stations = ((LiveStatusAdapter) live.stationList.getAdapter()).stations;
        assertEquals(7, stations.size());
        assertEquals("New Delhi", stations.get(0).get("station"));
        assertEquals("06:00", stations.get(0).get("sch_dep"));
        assertEquals("Rani Kamlapati", stations.get(6).get("station"));
        assertEquals("14:25", stations.get(6).get("sch_arr"));
        int current = 0;
        for (HashMap<String, String> station : stations) current += station.get("isCurStn").equals("true") ? 1 : 0;
        assertEquals(1, current);
        String texts = Screens.texts(live);
        // The status line must read as departed, arrived or reached at a capitalised station name
        // and an hh:mm time, ending in on time or a number of minutes late.
        assertTrue(texts, texts.matches("(?s).*\n(Departed from|Arrived at|Reached) [A-Z].* at \\d\\d:\\d\\d.*, (on time|\\d+ min late)\n.*"));
    }

    @Test
    public void routeListsTheStationsOfThePickedTrain() throws Exception {
        RouteSchedule route = Robolectric.buildActivity(RouteSchedule.class).setup().get();
        pick(route, "MUMBAI RAJDHANI EXPRESS - 12951");
        Screens.settle(() -> route.routeList.getChildCount() > 1);

        String texts = Screens.texts(route);
        assertTrue(texts, texts.contains("MUMBAI RAJDHANI EXPRESS - 12951\nMumbai Central\n--\n17:00\n0 min\n0 km\n3\n1\nBorivali\n17:22\n17:24\n"));
        assertEquals(7, route.routeList.getAdapter().getCount());
    }

    @Test
    public void unknownTrainSaysNoDataAndAPartlyReadAnswerSaysServerError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // no train stored yet: the default number alone, which the stand-in doesn't know
        TimeTable first = Robolectric.buildActivity(TimeTable.class).setup().get();
        assertTrue(dialogTexts(first).contains("Time Table\nNo data is available for this train.\n"));
        ShadowDialog.getLatestDialog().dismiss();
        // The next TimeTable is built after a train name is stored under "traincode", and it also
        // ends in the no-data dialog.
        app.getSharedPreferences("com.obdero.irctc", Context.MODE_PRIVATE).edit().putString("traincode", "OLD TRAIN - 99999").commit();
        TimeTable table = Robolectric.buildActivity(TimeTable.class).setup().get();
        assertTrue(dialogTexts(table).contains("Time Table\nNo data is available for this train.\n"));

        Intent intent = new Intent(app, LiveStatusResult.class).putExtra("src", "OLD TRAIN - 99999");
        LiveStatusResult live = Robolectric.buildActivity(LiveStatusResult.class, intent).setup().get();
        assertTrue(dialogTexts(live).contains("Live Status\nNo data is available for this train.\n"));

        // stations read, then a failure: the server error, not a half list
        LiveStatusResult.StatusFetchTask liveTask = live.new StatusFetchTask();
        // One station is already collected when the failure is flagged. onPostExecute must still
        // show the server error and set no adapter rather than show the partial list.
        liveTask.stations.add(new HashMap<String, String>());
        liveTask.hasError = true;
        liveTask.onPostExecute(null);
        assertTrue(Screens.texts(live).contains("Server Error\nServer is not responding. Please try again later.\n"));
        assertNull(live.stationList.getAdapter());

        TimeTable.ScheduleFetchTask tableTask = table.new ScheduleFetchTask();
        // For the time table, the collected rows are held on the activity in scheduleRows, not on
        // the task.
        table.scheduleRows.add(new HashMap<String, String>());
        tableTask.hasError = true;
        tableTask.onPostExecute(null);
        assertTrue(Screens.texts(table).contains("Server Error\nServer is not responding. Please try again later.\n"));
        assertNull(table.scheduleList.getAdapter());
    }

    /**
     * Builds one live-status row whose actual times equal the scheduled ones, with isCurStn as
     * "true" or "false".
     */
    private static HashMap<String, String> station(String name, String arr, String dep, String platform, boolean current) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("station", name);
        row.put("sch_arr", arr);
        row.put("sch_dep", dep);
        row.put("act_arr", arr);
        row.put("act_dep", dep);
        row.put("platform", platform);
        row.put("isCurStn", String.valueOf(current));
        return row;
    }

    @Test
    public void onlyTheCurrentStationIsHighlightedWithTheStatusLine() {
        // A plain Activity is enough as the adapter's context, because no screen-specific state is
        // needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // The first row's 00:00 arrival should show as SRC, the last row's 00:00 departure as DST,
        // and its platform "0" as NA.
        rows.add(station("Howrah Jn", "00:00", "16:50", "9", false));
        rows.add(station("Dhanbad Jn", "20:13", "20:18", "2", true));
        rows.add(station("New Delhi", "10:20", "00:00", "0", false));
        LiveStatusAdapter adapter = new LiveStatusAdapter(activity, rows, "Arrived at Dhanbad Jn at 20:13, 6 min late");
        ListView parent = new ListView(activity);

        // Position 1 is the current station, so its row shows the pointer and the status line
        // passed to the adapter.
        View row = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.pointer).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.live_status_ll).getVisibility());
        assertEquals("Arrived at Dhanbad Jn at 20:13, 6 min late", ((TextView) row.findViewById(R.id.live_status)).getText().toString());

        // the same view recycled for other stations loses the highlight; no time shows SRC / DST, platform 0 NA
        for (int position : new int[] {0, 2}) {
            // Passing the previous row back as convertView checks that the adapter hides the
            // highlight again rather than only showing it for the current station.
            row = adapter.getView(position, row, parent);
            assertEquals(View.GONE, row.findViewById(R.id.pointer).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.live_status_ll).getVisibility());
        }
        assertEquals("DST", ((TextView) row.findViewById(R.id.lslv_sch_dep)).getText().toString());
        assertEquals("NA", ((TextView) row.findViewById(R.id.lslv_platform)).getText().toString());
        // A fresh view is inflated for position 0, because the recycled row last showed position
        // 2.
        assertEquals("SRC", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.lslv_sch_arrival)).getText().toString());
    }
}
