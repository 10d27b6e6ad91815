/*
 * Turns a pair of spinner choices and an optional time into a timetable query for the results
 * screen. onCreate loads two parallel resource arrays, fills both spinners from one adapter and
 * sets up three buttons. A search first checks that the two stations differ. It then takes the
 * direction from list order, stores the search unless an equal one is already stored, and passes
 * everything to showTrains. The previous-search dialog reads the stored rows back and calls
 * showTrains without saving again. Both listeners index the two arrays by spinner position, so the
 * arrays must keep the same length and order.
 */
package com.obdero.metro.kolkata;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Search screen for the Kolkata metro. The user picks a source and a destination on the line and
 * may give a departure time ("HH:mm", empty for every train). The search is saved once through
 * PrevSearchHelper, then MetroTrainDetails opens with the display names, the timetable column
 * names, the time and the direction.
 */
public class KolkataMetro extends AppCompatActivity {

    /**
     * Created in onCreate with this activity as context; it stores searches and gives them back as
     * lists of strings.
     */
    PrevSearchHelper prevSearchHelper;
    Spinner sourceSpinner, destinationSpinner;
    EditText timeInput;
    Button searchButton, prevSearchButton;
    /**
     * Display names and timetable column names (R.array.kolkata_stations and
     * kolkata_station_values), in the same order: the line's "down" run.
     */
    String[] stationNames, stationValues;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kolkata_metro);

        // Hides the status bar while this screen is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout's own back button acts like the system back key.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prevSearchHelper = new PrevSearchHelper(this);
        stationNames = getResources().getStringArray(R.array.kolkata_stations);
        stationValues = getResources().getStringArray(R.array.kolkata_station_values);

        sourceSpinner = findViewById(R.id.kolkata_source_spinner);
        destinationSpinner = findViewById(R.id.kolkata_destination_spinner);
        // One adapter feeds both spinners, so a selected position indexes stationNames and
        // stationValues alike.
        ArrayAdapter<String> stationAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stationNames);
        stationAdapter.setDropDownViewResource(R.layout.spinner_item);
        sourceSpinner.setAdapter(stationAdapter);
        destinationSpinner.setAdapter(stationAdapter);
        // The other end of the line, so the first search covers the whole line.
        destinationSpinner.setSelection(stationNames.length - 1);
        timeInput = findViewById(R.id.kolkata_time);

        searchButton = findViewById(R.id.btn_search_train);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int src = sourceSpinner.getSelectedItemPosition();
                int dst = destinationSpinner.getSelectedItemPosition();
                // Equal positions mean the same station: the search stops with a toast, and
                // nothing is saved or opened.
                if (src == dst) {
                    Toast.makeText(KolkataMetro.this, "Source and Destination station can't be same", Toast.LENGTH_LONG).show();
                    return;
                }
                // The stations are listed in the order of the "down" run, so a trip back up the
                // list is an "up" trip.
                String upDown = src < dst ? "down" : "up";
                // Trimmed so that a time made only of spaces is stored and passed on as empty.
                String time = timeInput.getText().toString().trim();
                try {
                    // Only the two column values and the time are compared; the direction follows
                    // from the two positions. Picking the same pair with the same time again skips
                    // the save but still opens the results.
                    if (!prevSearchHelper.isSearchSaved(stationValues[src], stationValues[dst], time)) {
                        prevSearchHelper.saveSearch(stationNames[src], stationValues[src], stationNames[dst],
                                stationValues[dst], time, upDown);
                    }
                } catch (Exception e) {
                    // A failed save only shows this toast; the search still goes on to showTrains
                    // below.
                    Toast.makeText(KolkataMetro.this, "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                }
                showTrains(stationNames[src], stationValues[src], stationNames[dst], stationValues[dst], time, upDown);
            }
        });

        prevSearchButton = findViewById(R.id.btn_prev_search);
        prevSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry: sno, src_name, src_value, dst_name, dst_value, time, up_down. Newest
                // first.
                final ArrayList<ArrayList<String>> searches = prevSearchHelper.getAllSearches();
                // Reversed in place, so a row's position in the dialog is also its index into
                // searches for the click handler below.
                Collections.reverse(searches);
                // With no stored searches, only a toast is shown.
                if (searches.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KolkataMetro.this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle("Previous search");
                    ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(KolkataMetro.this, R.layout.item_prev_search, R.id.txt);
                    for (ArrayList<String> search : searches) {
                        // Row label: the source and destination names, plus the time in brackets
                        // when one was given, e.g. "A -> B (09:30)".
                        listAdapter.add(search.get(1) + " -> " + search.get(3)
                                + (search.get(5).isEmpty() ? "" : " (" + search.get(5) + ")"));
                    }
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // which is the tapped row's position; the stored direction is reused, not
                    // worked out again from the spinners.
                    builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArrayList<String> search = searches.get(which);
                            showTrains(search.get(1), search.get(2), search.get(3), search.get(4), search.get(5), search.get(6));
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(KolkataMetro.this, "No previous search", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** Opens MetroTrainDetails with the extras it reads. */
    void showTrains(String source, String sourceValue, String destination, String destinationValue,
                    String time, String upDown) {
        // An empty time is still sent, as an empty string rather than a missing extra.
        Intent intent = new Intent(KolkataMetro.this, MetroTrainDetails.class);
        intent.putExtra("source", source);
        intent.putExtra("destination", destination);
        intent.putExtra("source_value", sourceValue);
        intent.putExtra("destination_value", destinationValue);
        intent.putExtra("time", time);
        intent.putExtra("updown", upDown);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
