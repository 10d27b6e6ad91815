/*
 * Draws a station route as a list, one row per map, with the station's SName beside a timeline
 * image chosen by the row's position and its intersector flag. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.obdero.metro.hyderabad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MetroRouteAdapter extends BaseAdapter
{
	private static LayoutInflater inflater = null;
	/**
	 * Each map needs SName, and rows other than the first and last also need intersector, the keys
	 * getRouteStations fills.
	 */
	ArrayList<HashMap<String,String>> routes;
	private Context context;
	
	public MetroRouteAdapter(ArrayList<HashMap<String,String>> routes,Context context)
	{    
		this.context = context;
		this.routes = routes;
	}
	
	@Override
	public int getCount() {
		return this.routes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public static class ViewHolder
	{
		public TextView routeName;
		public ImageView timeline;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
 
		if(convertView == null)
		{
			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.list_item_metro_and_bus_route, null);
			holder = new ViewHolder();
			holder.routeName = (TextView) vi.findViewById(R.id.bus_no);
			holder.timeline = (ImageView) vi.findViewById(R.id.img_timeline);
			vi.setTag(holder);
		}
		else 
			holder = (ViewHolder)vi.getTag();
		
		if(this.routes.size() > 0)
		{
			holder.routeName.setText(this.routes.get(position).get("SName"));
			
			// Position wins over the flag: in a 4-row list row 0 gets the start image and row 3
			// the end image even if they are interchanges, while rows 1 and 2 get the exchange
			// image only when intersector is "1"; a one-row list shows the start image.
			if(position == 0)
				holder.timeline.setImageResource(R.drawable.route_start);
			else if(position == routes.size() - 1)
				holder.timeline.setImageResource(R.drawable.route_end);
			else if(this.routes.get(position).get("intersector").equalsIgnoreCase("1"))
				holder.timeline.setImageResource(R.drawable.route_exchange);
			else
				holder.timeline.setImageResource(R.drawable.route_mid1);
		}
		
		return vi;
	}
}
