/*
 * Handles the previous-search button. It loads the stored searches for one search class, reverses
 * them and lists them in a dialog, or shows a toast when there are none. A tap on a row goes to
 * PrevSearchItemClickListener, which receives this listener and the same reversed list, so dialog
 * positions match list positions.
 */
package com.obdero.metro.mumbai;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;
import java.util.Collections;

class PrevSearchClickListener implements View.OnClickListener {
    final MumbaiMetro metro;
    final String searchClass;
    final String[] timeValues;
    final ArrayList<String> timeLabels;

    /**
     * The value and label arrays come from MumbaiMetro and are kept so a stored label can be
     * turned back into its value.
     */
    PrevSearchClickListener(MumbaiMetro mumbaiMetro, String searchClass, String[] timeValues, ArrayList<String> timeLabels) {
        this.metro = mumbaiMetro;
        this.searchClass = searchClass;
        this.timeValues = timeValues;
        this.timeLabels = timeLabels;
    }
    @Override
    public void onClick(View view) {
        final ArrayList<ArrayList<String>> searches = metro.searchHistoryStore.getSearchesByClass(this.searchClass);
        // The dialog rows follow this reversed order, and the item listener indexes the same list.
        Collections.reverse(searches);
        if (searches.size() > 0) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(metro);
            builderSingle.setIcon(R.mipmap.ic_launcher);
            builderSingle.setTitle("Previous search");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(metro, R.layout.item_prev_search, R.id.txt);
            for (int i = 0; i < searches.size(); i++) {
                // The row text uses the stored source name, destination name and time label at
                // indexes 2, 3 and 6, e.g. "Andheri -> Marol (08:00-09:00 AM)".
                String rowText = searches.get(i).get(2) + " -> " + searches.get(i).get(3) + " (" + searches.get(i).get(6) + ")";
                arrayAdapter.add(rowText);
            }
            builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builderSingle.setAdapter(arrayAdapter, new PrevSearchItemClickListener(PrevSearchClickListener.this, searches));
            builderSingle.show();
            return;
        }
        Toast.makeText(this.metro, "No previous search", Toast.LENGTH_LONG).show();
    }
}
