/*
 * Fills the timetable list with one row per train, reading the src, dst and fare keys of each map
 * built by TransportDatabaseHelper.getTrains. Rows are recycled through a ViewHolder kept as the
 * view tag, and a fresh layout is inflated only when no view is offered for reuse.
 */
package com.obdero.metro.kolkata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainListAdapter extends BaseAdapter {
    private Context context;
    ArrayList<HashMap<String,String>> items;
    /**
     * Static and reassigned on each inflation, so it is shared across instances.
     */
    private static LayoutInflater inflater=null;


    public TrainListAdapter(String src, String dst, ArrayList<HashMap<String,String>> items,
                            Context context){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem returns null and every id is 0; rows are addressed only by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrainListAdapter.ViewHolder holder;
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_kolkata_metro, null);
            holder = new TrainListAdapter.ViewHolder();
            holder.srcTime = convertView.findViewById(R.id.src_time);
            holder.dstTime = convertView.findViewById(R.id.dst_time);
            holder.fare = convertView.findViewById(R.id.fare);

            convertView.setTag(holder);
        } else {
            holder = (TrainListAdapter.ViewHolder) convertView.getTag();
        }
        if (items.size() > 0) {
            holder.srcTime.setText(items.get(position).get("src"));
            holder.dstTime.setText(items.get(position).get("dst"));
            // The fare text is the Rs string resource, a space, then the fare bracket value chosen
            // in getTrains.
            holder.fare.setText(context.getResources().getString(R.string.Rs)+" "+items.get(position).get("fare"));
        }
        return convertView;
    }

    public static class ViewHolder{
        public TextView srcTime, dstTime, fare;
    }
}
