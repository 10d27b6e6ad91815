package com.obdero.irctc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform locator: the train picker of TimeTable_Activity with a station field under it. Once a
 * listed train is picked, the station field suggests the stops of its schedule (the path TimeTable
 * reads, "NAME - CODE"); submit fetches that schedule and shows the platform at the station typed
 * or picked (its name, its code or the suggestion), or says that the train does not stop there.
 */
public class PFLocatorActivity extends TimeTable_Activity {
	AutoCompleteTextView stationInput;
	TextView platformLabel;
	AVLoadingIndicatorView progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup form = (ViewGroup) trainNameInput.getParent();
		getLayoutInflater().inflate(R.layout.pflocator_station, form);
		stationInput = findViewById(R.id.station);
		form.removeView(stationInput);
		form.addView(stationInput, form.indexOfChild(trainNameInput) + 1);
		platformLabel = findViewById(R.id.platform_result);
		progressBar = findViewById(R.id.progressBar1);
		trainNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				suggestStations();
			}
		});
		suggestStations();
	}

	/** Loads the stops of the train in the field into the station suggestions, when it is a listed train. */
	void suggestStations() {
		String train = trainNameInput.getText().toString().trim();
		if (trainNames.indexOf(train) != -1 && TimeTable.isNetworkAvailable(this)) {
			new PlatformTask(train, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void submit(View view) {
		String train = trainNameInput.getText().toString().trim();
		String station = stationInput.getText().toString().trim();
		if (trainNames.indexOf(train) == -1) {
			Toast.makeText(this, "Please select a train from the list", Toast.LENGTH_SHORT).show();
		} else if (station.isEmpty()) {
			Toast.makeText(this, "Station field must not be empty", Toast.LENGTH_SHORT).show();
		} else if (!TimeTable.isNetworkAvailable(this)) {
			Toast.makeText(this, "Unable to reach network, please connect your device to internet", Toast.LENGTH_LONG).show();
		} else {
			new PlatformTask(train, station).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Fetches the schedule of "NAME - NUMBER" (split at the last "-"), sets the station suggestions
	 * and, when a station is given, shows its platform.
	 */
	public class PlatformTask extends AsyncTask<Void, Void, List<JSONObject>> {
		final String trainName;
		final String trainCode;
		final String station;

		PlatformTask(String train, String station) {
			trainName = train.substring(0, train.lastIndexOf("-")).trim();
			trainCode = train.substring(train.lastIndexOf("-") + 1).trim();
			this.station = station;
		}

		@Override
		public void onPreExecute() {
			if (station != null) {
				progressBar.setVisibility(View.VISIBLE);
				platformLabel.setText("");
			}
		}

		@Override
		public List<JSONObject> doInBackground(Void... args) {
			List<JSONObject> stops = new ArrayList<JSONObject>();
			try {
				String url = "https://api.indianrails.in/v1/newtrainschedule?trainNum=" + trainCode;
				JSONArray data = new JSONObject(HttpRequests.getText(PFLocatorActivity.this, url)).getJSONArray("scheduleData");
				for (int i = 0; i < data.length(); i++) {
					stops.add(data.getJSONObject(i));
				}
			} catch (Exception e) {
				stops.clear();
			}
			return stops;
		}

		@Override
		public void onPostExecute(List<JSONObject> stops) {
			List<String> names = new ArrayList<String>();
			JSONObject found = null;
			for (JSONObject stop : stops) {
				String name = stop.optString("stationName"), code = stop.optString("stationCode");
				names.add(name + " - " + code);
				if (station != null && (station.equalsIgnoreCase(name) || station.equalsIgnoreCase(code)
						|| station.equalsIgnoreCase(name + " - " + code))) {
					found = stop;
				}
			}
			stationInput.setAdapter(new ArrayAdapter<String>(PFLocatorActivity.this, android.R.layout.simple_dropdown_item_1line, names));
			if (station == null) return;
			progressBar.setVisibility(View.GONE);
			if (stops.isEmpty()) {
				platformLabel.setText("No data is available for this train.");
			} else if (found == null) {
				platformLabel.setText(station + " is not on the route of " + trainName + " - " + trainCode + ".");
			} else {
				platformLabel.setText("Platform " + found.optString("platform") + "\n" + found.optString("stationName")
						+ " (" + found.optString("stationCode") + "), " + trainName + " - " + trainCode
						+ "\nArrival " + found.optString("arrivalTime") + ", departure " + found.optString("departureTime")
						+ ", day " + found.optString("day"));
			}
		}
	}
}
