/*
 * Adapts a list of route stop maps to list rows, writing station, arrival, departure, halt,
 * distance, platform and day text into routeresult_row views. The inflater is taken from the
 * activity once in the constructor and used for each new row. Recycled rows are refilled, but
 * their views are looked up again on every call.
 */
package com.obdero.irctc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.HashMap;
import java.util.List;

public class RouteResultAdapter extends BaseAdapter {
	List<HashMap<String,String>> items;
	Activity activity;
	LayoutInflater inflater;
	
	public RouteResultAdapter(Activity activity, List<HashMap<String,String>> items) {
		try{
			this.items = items;
			this.activity = activity;
			this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.activity.getSharedPreferences("com.obdero.irctc", Context.MODE_PRIVATE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Both the item and the id are the position itself, so position 4 gives item 4 and id 4.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// A row is inflated only when there is none to recycle; a reused row keeps its layout and
		// is only refilled below.
		if(convertView==null)
		{
			try{
				vi = inflater.inflate(R.layout.routeresult_row, null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// No holder is cached, so every bind repeats these lookups.
		TextView inrArrival = (TextView) vi.findViewById(R.id.arr); 
		TextView inrDeparture = (TextView) vi.findViewById(R.id.dep); 
		TextView inrHalt = (TextView) vi.findViewById(R.id.halt);  
		TextView inrDistance = (TextView) vi.findViewById(R.id.dist);  
		TextView inrPlatform = (TextView) vi.findViewById(R.id.platform);
		TextView day = (TextView) vi.findViewById(R.id.days);
		
		TextView stationName = (TextView) vi.findViewById(R.id.station);
		// Every non-ASCII character in the station name is replaced by a space. Every map must
		// hold a station key, since replaceAll is called on its value.
		stationName.setText(items.get(position).get("station").replaceAll("[^\\p{ASCII}]"," "));
		inrArrival.setText(items.get(position).get("arrival"));
		inrDeparture.setText(items.get(position).get("departure"));
		inrHalt.setText(items.get(position).get("halt"));
		inrDistance.setText(items.get(position).get("distance"));
		inrPlatform.setText(items.get(position).get("platform"));
		day.setText(items.get(position).get("day"));
		return vi;
	}
}
