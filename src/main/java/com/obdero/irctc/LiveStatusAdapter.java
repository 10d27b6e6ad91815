/*
 * Renders a train's stop list as list rows, one per station map, each with a timeline marker,
 * scheduled and actual times and a platform. The row flagged as the current station also gets a
 * pulsing pointer, a highlighted background and the shared live status text. getView inflates a
 * row only when no recycled view is given, caches its child views in a LiveStatusViewHolder stored
 * as the view's tag, and reuses that holder on later calls. All row data comes from string keys in
 * each map (station, sch_arr, sch_dep, act_arr, act_dep, platform, isCurStn), and placeholder
 * words replace zero or absent values.
 */
package com.obdero.irctc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;
import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveStatusAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Fetched again from the activity each time a new row is inflated.
	 */
	private LayoutInflater inflater=null;
	/**
	 * Stop rows in display order; the first and last indexes decide the start and end timeline
	 * shapes.
	 */
	ArrayList<HashMap<String, String>> stations;
	/**
	 * A single status message, shown only inside the current station's row.
	 */
	String liveStatus;

	public LiveStatusAdapter(Activity a, ArrayList<HashMap<String, String>> stations, String liveStatus) {
		activity = a;
		this.stations=stations;
		this.liveStatus = liveStatus;
	}

	public int getCount() {
		// The row count equals the number of station maps, so an empty list gives no rows.
		return stations.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}



	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		LiveStatusViewHolder holder=null;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// views are looked up once; otherwise the holder cached in the tag is used.
		if(convertView==null)
		{
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with no parent, so the row is not attached here; the list attaches the
			// returned view itself.
			vi = inflater.inflate(R.layout.livestatus_listitem_2, null);
			holder = new LiveStatusViewHolder();
			holder.row = (LinearLayout) vi.findViewById(R.id.row_ll);
			holder.bottomSpaceLayout = (LinearLayout) vi.findViewById(R.id.ll_bottom_space);
			holder.liveStatusLayout = (LinearLayout) vi.findViewById(R.id.live_status_ll);
			holder.stationName = (TextView) vi.findViewById(R.id.lslv_station_name); 
			holder.scheduledArrival = (TextView) vi.findViewById(R.id.lslv_sch_arrival);  
			holder.scheduledDeparture = (TextView) vi.findViewById(R.id.lslv_sch_dep);  
			holder.actualArrival = (TextView) vi.findViewById(R.id.lslv_act_arrival);  
			holder.actualDeparture = (TextView) vi.findViewById(R.id.lslv_act_dep);  
			holder.platform = (TextView) vi.findViewById(R.id.lslv_platform);  
			holder.statusText = (TextView) vi.findViewById(R.id.live_status);
			holder.timeline =  (RoundTimelineView) vi.findViewById(R.id.timeline_img);
			holder.pointer = (ImageView) vi.findViewById(R.id.pointer);
			
			// Storing the holder as the tag lets the else branch skip findViewById on reused rows.
			vi.setTag( holder);
		}
		else
			holder=(LiveStatusViewHolder)vi.getTag();

		if(stations.size()<=0)
		{
			holder.stationName.setText("-");
			holder.scheduledArrival.setText("-");
			holder.scheduledDeparture.setText("-");
			holder.actualArrival.setText("-");
			holder.actualDeparture.setText("-");
			holder.platform.setText("-");
		}
		else
		{
			// timeline types: 0 first station, 3 last station, 1 intermediate
			if(position==0){
				holder.timeline.setTimelineType(0);
				holder.bottomSpaceLayout.setVisibility(View.GONE);
			}
			else if(position==stations.size()-1){
				holder.timeline.setTimelineType(3);
				holder.bottomSpaceLayout.setVisibility(View.VISIBLE);
			}
			else {
				holder.timeline.setTimelineType(1);
				holder.bottomSpaceLayout.setVisibility(View.GONE);
			}
			
			// Each map must hold isCurStn, because its value is compared directly. Rows are
			// recycled, so both branches set the pointer, background and status layout, and a
			// reused view keeps no current-station styling.
			if (stations.get(position).get("isCurStn").equalsIgnoreCase("true")) {
				try {
					// Loading and starting the animation are wrapped, so a failure still leaves
					// the pointer shown, only without the pulse.
					Animation pulseAnim = AnimationUtils.loadAnimation(activity, R.anim.pulse);
					holder.pointer.startAnimation(pulseAnim);
				} catch (Exception e) {
				}
				holder.pointer.setVisibility(View.VISIBLE);
				holder.row.setBackgroundColor(activity.getResources().getColor(R.color.background_window));
				holder.liveStatusLayout.setVisibility(View.GONE);
				holder.liveStatusLayout.setVisibility(View.VISIBLE);
				holder.statusText.setText(liveStatus);
			} else {
				holder.liveStatusLayout.setVisibility(View.GONE);
				try {
					holder.pointer.clearAnimation();
				} catch (Exception e) {
				}
				holder.pointer.setVisibility(View.GONE);
				holder.row.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.stationName.setText(String.valueOf(stations.get(position).get("station")));
			// String.valueOf turns an absent key into the text null, which the checks below treat
			// like 00:00.
			String theArrival=String.valueOf(stations.get(position).get("sch_arr")).trim();
			String theDeparture=String.valueOf(stations.get(position).get("sch_dep")).trim();
			String theActualArrival=String.valueOf(stations.get(position).get("act_arr")).trim();
			String theActualDeparture=String.valueOf(stations.get(position).get("act_dep")).trim();
			// Example: an sch_arr of 00:00 or an absent one shows SRC, while 06:15 shows the
			// stored value untrimmed.
			if(theArrival.equalsIgnoreCase("00:00") || theArrival.equalsIgnoreCase("null"))
			{
				holder.scheduledArrival.setText("SRC");
			}
			else
				holder.scheduledArrival.setText(String.valueOf(stations.get(position).get("sch_arr")));
			// Example: an absent sch_dep becomes the text null and shows DST.
			if(theDeparture.equalsIgnoreCase("00:00") || theDeparture.equalsIgnoreCase("null"))
					
			{
				holder.scheduledDeparture.setText("DST");
			}
			else
				holder.scheduledDeparture.setText(String.valueOf(stations.get(position).get("sch_dep")));
			
			
			// Actual times use the same SRC and DST substitution as scheduled times.
			if(theActualArrival.equalsIgnoreCase("00:00") || theActualArrival.equalsIgnoreCase("null"))
			{
				holder.actualArrival.setText("SRC");
			}
			else
				holder.actualArrival.setText(String.valueOf(stations.get(position).get("act_arr")));
			if(theActualDeparture.equalsIgnoreCase("00:00") || theActualDeparture.equalsIgnoreCase("null"))
					
			{
				holder.actualDeparture.setText("DST");
			}
			else
				holder.actualDeparture.setText(String.valueOf(stations.get(position).get("act_dep")));
			// A platform of 0 or an absent one shows NA; any other value is shown trimmed, so " 3
			// " shows 3.
			String theStringPlatform = String.valueOf(stations.get(position).get("platform")).trim();
			if(theStringPlatform.equalsIgnoreCase("0") || theStringPlatform.equalsIgnoreCase("null"))
			{
				holder.platform.setText("NA");
			}
			else	
				holder.platform.setText(theStringPlatform);
		}
		return vi;
	}

	/**
	 * Caches one inflated row's child views so that rebinding avoids lookups; one instance is kept
	 * as each row's tag.
	 */
	public static class LiveStatusViewHolder{
		public LinearLayout row;
		public LinearLayout bottomSpaceLayout;
		public LinearLayout liveStatusLayout;
		public TextView stationName;
		public TextView statusText;
		public TextView scheduledArrival;
		public TextView scheduledDeparture;
		public TextView actualArrival;
		public TextView actualDeparture;
		public TextView platform;
		public RoundTimelineView timeline;
		public ImageView pointer;
	}
}
