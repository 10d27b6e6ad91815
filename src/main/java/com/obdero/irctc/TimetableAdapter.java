/*
 * Binds timetable stop maps to RecyclerView rows, one per map, showing station, arrival,
 * departure, halt, distance, platform and day. RecyclerView calls onCreateViewHolder to inflate
 * timetable_row and look up its text views once in a TimetableViewHolder. It then calls
 * onBindViewHolder to copy one map's values into those views for a given position. Each holder
 * creation replaces the inflater set in the constructor with one built from the parent's context.
 */
package com.obdero.irctc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.HashMap;
import java.util.List;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.TimetableViewHolder> {
	List<HashMap<String,String>> items;
	Activity activity;
	private LayoutInflater inflater;
	private Context context;

	public TimetableAdapter(Activity activity, List<HashMap<String,String>> items) {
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
	public int getItemCount() {
		// The row count is the map count, so an empty list shows no rows.
		return items.size();
	}

	@Override
	public void onBindViewHolder(TimetableViewHolder holder, int position) {

		// Values are copied as stored, with no placeholder substitution. Holders are reused across
		// positions, so every field is set on each bind.
		holder.stationName.setText(items.get(position).get("station"));
		holder.arrival.setText(items.get(position).get("arrival"));
		holder.departure.setText(items.get(position).get("departure"));
		holder.halt.setText(items.get(position).get("halt"));
		holder.distance.setText(items.get(position).get("distance"));
		holder.platform.setText(items.get(position).get("platform"));
		holder.day.setText(items.get(position).get("day"));
	}



	

	/**
	 * Inner holder that caches the seven text views of one timetable row, so binding needs no
	 * lookups.
	 */
	public class TimetableViewHolder extends RecyclerView.ViewHolder{


		TextView stationName;
		TextView arrival;
		TextView departure;
		TextView halt;
		TextView distance;
		TextView platform;
		TextView day;

		/**
		 * viewType comes from onCreateViewHolder and is not stored.
		 */
		public TimetableViewHolder(View view, int viewType){
			super(view);
			stationName = (TextView) view.findViewById(R.id.station);
			arrival  = (TextView) view.findViewById(R.id.arr); 
			departure  = (TextView) view.findViewById(R.id.dep); 
			halt  = (TextView) view.findViewById(R.id.halt);  
			distance  = (TextView) view.findViewById(R.id.dist);  
			platform  = (TextView) view.findViewById(R.id.platform);
			day  = (TextView) view.findViewById(R.id.day);


		}

	
	}

	@Override
	public TimetableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The context and inflater come from the parent on every call, so rows are inflated with
		// the RecyclerView's own context.
		context = parent.getContext();
		inflater = LayoutInflater.from(context);

		// Passing the parent with attachToRoot false applies the parent's layout params to the row
		// without adding it; RecyclerView adds the row itself.
		View rowView = inflater.inflate(R.layout.timetable_row, parent, false);


		TimetableViewHolder viewHolder = new TimetableViewHolder(rowView, viewType);
		return viewHolder;
	}
}
