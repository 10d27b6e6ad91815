/*
 * Replays one previous search. The tapped dialog position picks the stored row, whose time label
 * is turned back into a time value and sent with the stored class and station codes to
 * MumbaiMetroRoute.
 */
package com.obdero.metro.mumbai;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

class PrevSearchItemClickListener implements DialogInterface.OnClickListener {
    final PrevSearchClickListener owner;
    final ArrayList<ArrayList<String>> searches;

    PrevSearchItemClickListener(PrevSearchClickListener prevSearchClickListener, ArrayList<ArrayList<String>> searches) {
        this.owner = prevSearchClickListener;
        this.searches = searches;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The label's index in timeLabels picks the matching entry in timeValues, the same lookup
        // the search button uses.
        String time = this.owner.timeValues[this.owner.timeLabels.indexOf(this.searches.get(i).get(6))];
        Intent intent = new Intent(owner.metro, MumbaiMetroRoute.class);
        // Indexes 1, 4 and 5 hold the class and the source and destination codes.
        intent.putExtra("class", this.searches.get(i).get(1));
        intent.putExtra("source", this.searches.get(i).get(4));
        intent.putExtra("destination", this.searches.get(i).get(5));
        intent.putExtra("time", time);
        owner.metro.startActivity(intent);
    }
}
