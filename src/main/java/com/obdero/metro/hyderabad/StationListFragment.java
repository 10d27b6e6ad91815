/*
 * Shows a searchable list of station names and hands the picked name back to the hosting
 * HyderabadMetro activity as either the source or the destination. The arguments bundle must be
 * set before the view is created and carry the names under "stations_list" and the role under
 * "click"; the host must be a HyderabadMetro, since every callback casts to it. Typing in the
 * search box filters the same adapter that item clicks read from.
 */
package com.obdero.metro.hyderabad;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

import java.util.ArrayList;

public class StationListFragment extends Fragment{

	public EditText searchBox;
	private ImageView closeButton;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
		  View v = inflater.inflate(R.layout.station_list_fragment, container, false);

		  closeButton = (ImageView) v.findViewById(R.id.close_fragment);
		  // Closing goes through the activity, which owns showing and hiding this list.
		  closeButton.setOnClickListener(new View.OnClickListener() {
			
			  @Override
			  public void onClick(View v) {
				  ((HyderabadMetro)getActivity()).hideStationList();
			  }
		  });
		  
		  searchBox = (EditText) v.findViewById(R.id.search_station);
		  
		  Bundle bundle = this.getArguments();
		  final ArrayList<String> stationNames = bundle.getStringArrayList("stations_list");
		  final String clickType = bundle.getString("click");
		  
		  final ListView stationsList = (ListView) v.findViewById(R.id.stations_list_frag);
		  final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, stationNames);
		  stationsList.setAdapter(adapter);
		  stationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          @Override
	          public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	        	  ((HyderabadMetro)getActivity()).hideStationList();
	              
	        	  // The name comes from the adapter rather than stationNames because after
	        	  // filtering the position counts rows of the filtered list: if "B" is the only
	        	  // match, position 0 is "B" even when it is third in stationNames.
	        	  String position_value = parent.getAdapter().getItem(position).toString();

	        	  // A click value other than source or destination only closes the list.
	        	  if (clickType.equalsIgnoreCase("source"))
	        		  ((HyderabadMetro)getActivity()).setSource(position_value);
	        	  else if (clickType.equalsIgnoreCase("destination"))
	        		  ((HyderabadMetro)getActivity()).setDestination(position_value);
	          }

	      });
		  
		  searchBox.addTextChangedListener(new TextWatcher() {
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		            try 
		            {
		            	String stationSearchText = searchBox.getText().toString();
		                // ArrayAdapter's filter runs off the UI thread and keeps items whose
		                // lowercased text, or any space-separated word in it, starts with the
		                // lowercased query; an empty query restores the full list.
		                if (adapter != null)
		                    adapter.getFilter().filter(stationSearchText);
		               
		            } 
		            catch (Exception e) 
		            {
		                // Failure
		            }
		        }

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		        }

		        @Override
		        public void afterTextChanged(Editable s) {

		        }
		    });
		  
		  return v;
	 }
}
