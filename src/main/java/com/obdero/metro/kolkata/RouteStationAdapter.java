/*
 * Lists the stations of a metro route, marking the source with a green marker view and the
 * destination with a red one. Station text is trimmed and compared to both names ignoring case,
 * and each row's views are cached in a RouteViewHolder stored as the row's tag.
 */
package com.obdero.metro.kolkata;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;

public class RouteStationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Static and reassigned whenever a new row is inflated, so all instances share it; it is only
     * read inside getView.
     */
    private static LayoutInflater inflater=null;
    ArrayList<String> stations;
    String source, destination;

    public RouteStationAdapter(String src, String dst, ArrayList<String> stations, Context context){
        this.context = context;
        this.stations = stations;
        source = src;
        destination = dst;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    /**
     * Rows are not exposed as items: getItem returns null and every id is 0, so users of this
     * adapter work from the position.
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
        RouteStationAdapter.RouteViewHolder holder;
        // A null convertView means a new row must be inflated; a recycled row already carries its
        // holder as its tag.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_metro_bus_route, null);
            holder = new RouteStationAdapter.RouteViewHolder();
            holder.stationName = convertView.findViewById(R.id.route_station_name);
            holder.mark = convertView.findViewById(R.id.mark);

            convertView.setTag(holder);
        } else {
            holder = (RouteStationAdapter.RouteViewHolder) convertView.getTag();
        }
        if (stations.size() > 0) {
            // Source is tested first, so a station equal to both names is marked green. Every
            // branch sets visibility because a recycled row may still show the marker from the
            // station it held before.
            if(source.equalsIgnoreCase(stations.get(position).trim())){
                holder.mark.setVisibility(View.VISIBLE);
                holder.mark.setBackgroundColor(Color.GREEN);
            }else if(destination.equalsIgnoreCase(stations.get(position).trim())){
                holder.mark.setVisibility(View.VISIBLE);
                holder.mark.setBackgroundColor(Color.RED);
            }else
                holder.mark.setVisibility(View.INVISIBLE);
            holder.stationName.setText(stations.get(position));
        }
        return convertView;
    }

    public static class RouteViewHolder {
        public TextView stationName;
        public View mark;
    }
}
