/*
 * Builds the list of stops for one trip from the display names in its intent. onCreate finds both
 * names in the station array and copies the stretch between them, both ends included, whatever
 * their order. For an "up" trip it reverses that stretch, then passes it with both ends to
 * RouteStationAdapter.
 */
package com.obdero.metro.kolkata;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the line's stations from "src" to "dst" (display names) in travel order, the source marked
 * green and the destination red. R.array.kolkata_stations runs in the "down" direction, so an
 * "up" trip ("up_down") reads it backwards.
 */
public class KolkataMetroRoute extends AppCompatActivity {

    ListView routeList;
    TextView titleView;
    String source, destination, upDown;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kolkata_metro_route);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        source = getIntent().getStringExtra("src");
        destination = getIntent().getStringExtra("dst");
        upDown = getIntent().getStringExtra("up_down");
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(source + " -> " + destination);

        List<String> line = Arrays.asList(getResources().getStringArray(R.array.kolkata_stations));
        // indexOf gives -1 for a name that is not in the array or a missing extra; the list then
        // stays empty and only the title is shown.
        int from = line.indexOf(source), to = line.indexOf(destination);
        ArrayList<String> stations = new ArrayList<>();
        if (from >= 0 && to >= 0) {
            // subList's end is exclusive, hence the +1. Example: from 5 and to 2 take positions 2
            // to 5, four stations, in list order.
            stations.addAll(line.subList(Math.min(from, to), Math.max(from, to) + 1));
            // Any other direction, including a missing one, keeps list order; in the example an up
            // trip lists 5, 4, 3, 2.
            if ("up".equals(upDown)) {
                Collections.reverse(stations);
            }
        }
        routeList = findViewById(R.id.kolkata_route_list);
        routeList.setAdapter(new RouteStationAdapter(source, destination, stations, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
