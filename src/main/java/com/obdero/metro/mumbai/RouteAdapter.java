/*
 * Turns the list of train maps built by MumbaiMetroRoute into rows of the mumbai_metro_list_item
 * layout. The list is held by reference, not copied, so the count follows whatever the list
 * contains when the ListView asks. getView inflates a row only when no recycled view is offered.
 * It caches that row's child views in a ViewHolder stored as the row's tag, so recycled rows skip
 * the lookups. Each row shows the departure and arrival times, the searched from and to stations,
 * the train's own origin and terminus, its speed and its car count.
 */
package com.obdero.metro.mumbai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteAdapter extends BaseAdapter {
	
	/**
	 * Shared by every instance, and fetched again from context each time a row is inflated.
	 */
	private static LayoutInflater inflater=null;
	ArrayList<HashMap<String, String>> routes;
	private Context context;

	public RouteAdapter(ArrayList<HashMap<String, String>> data,Context context) {
		this.context=context;
		routes=data;
	}
 
    public int getCount() {
        return routes.size();
    }
 
    public Object getItem(int position) {
        return null;
    }
 
    public long getItemId(int position) {
        return 0;
    }
 
    /**
     * Holds one row's child views, so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public static class ViewHolder{
        public TextView fromTime;
        public TextView toTime;
        public TextView from;
        public TextView to;
        public TextView route;
        public LinearLayout routeLayout;
        public TextView speed;
        public TextView cars;
        public ImageView image;
    }
 
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // convertView is null when the ListView has no recycled row, so a new row is inflated and
        // its holder attached as the tag. Otherwise the tag set here is read back, which works
        // only for rows this adapter created.
        if(convertView==null) {
        	
        	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.mumbai_metro_list_item, null);
            holder=new ViewHolder();
            holder.fromTime=(TextView) rowView.findViewById(R.id.list_item_from_time);
            holder.toTime=(TextView) rowView.findViewById(R.id.list_item_to_time);
            holder.from=(TextView) rowView.findViewById(R.id.list_item_from);
            holder.to=(TextView) rowView.findViewById(R.id.list_item_to);
            holder.route=(TextView) rowView.findViewById(R.id.list_item_train_route);
            holder.speed=(TextView) rowView.findViewById(R.id.list_item_speed);
            holder.cars=(TextView) rowView.findViewById(R.id.list_item_cars);
            holder.image=(ImageView) rowView.findViewById(R.id.list_image);
            holder.routeLayout=(LinearLayout) rowView.findViewById(R.id.route_ll);
            rowView.setTag(holder);
        } else
        {
           holder=(ViewHolder) rowView.getTag();
        }
        // The route_ll section is hidden on every row, new or recycled.
        holder.routeLayout.setVisibility(View.GONE);
        if(routes.size()<=0) {
        	holder.image.setVisibility(View.INVISIBLE);
        	holder.route.setText("Please search on different time.");
        	holder.toTime.setText("");
        	holder.from.setText("NO TRAIN");
        	holder.to.setText("Thank You");
        }
        else {
            // Every row that RouteLoader keeps has all these keys, because a row is kept only once
            // its fifth cell was parsed, so none of these fields shows null. For example, a train
            // from A ending at B shows "A to B" in the route line.
            holder.fromTime.setText(routes.get(position).get("train_source_time"));
            holder.toTime.setText(routes.get(position).get("train_destination_time"));
            holder.from.setText(routes.get(position).get("from"));
            holder.to.setText(routes.get(position).get("to"));
            holder.route.setText(
                    routes.get(position).get("train_starting_from") + " to "
                            + routes.get(position).get("train_ending_at"));
            holder.speed.setText(routes.get(position).get("train_speed"));
            holder.cars.setText(routes.get(position).get("train_cars"));
       }
       return rowView;
    }
 
}
