/*
 * Lists route interchange stations, one row per map, showing each SName inside a sentence in
 * Hindi, Telugu or English. The language code is read once in the constructor, so a later change
 * to it is seen only by a new adapter.
 */
package com.obdero.metro.hyderabad;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.metro.bangalore.MetroPrefKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class InterchangeAdapter extends BaseAdapter
{
	private static LayoutInflater inflater = null;
	ArrayList<HashMap<String,String>> stations;
	private Context context;
    SharedPreferences prefs;
    String language;
	
	public InterchangeAdapter(ArrayList<HashMap<String,String>> stations,Context context)
	{    
		this.context = context;
		// Reads key "lang" from the preferences file named by MetroPrefKeys.cityKey, falling back
		// to "en" when it is missing.
		prefs = this.context.getSharedPreferences(MetroPrefKeys.cityKey, Context.MODE_PRIVATE);
		language = prefs.getString("lang","en");
		this.stations = stations;
	}
	
	@Override
	public int getCount() {
		return this.stations.size();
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
		public TextView interchangeText;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
 
		// A row is inflated only when there is none to recycle; its TextView is kept in a
		// ViewHolder tag so reused rows skip findViewById.
		if(convertView == null)
		{
			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.list_item_metro_route_interchange, null);
			holder = new ViewHolder();
			holder.interchangeText = (TextView) vi.findViewById(R.id.interchange_station);
			vi.setTag(holder);
		}
		else 
			holder = (ViewHolder)vi.getTag();
		
		if(this.stations.size() > 0)
		{
			// Codes are compared ignoring case; anything other than hi or te, including the
			// default en, gets the English sentence.
			if(language.equalsIgnoreCase("hi"))
				holder.interchangeText.setText(this.stations.get(position).get("SName")+ " स्टेशन पर ट्रैन बदलें");
			else if(language.equalsIgnoreCase("te"))
				holder.interchangeText.setText(this.stations.get(position).get("SName") + " స్టేషన్ వద్ద రైలు మార్చండి");
			else
			holder.interchangeText.setText("Interchange at "+this.stations.get(position).get("SName")+ " station");
		}
		
		return vi;
	}
}
