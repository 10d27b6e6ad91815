/*
 * Adds a results area under the inherited train picker and, on submit, fetches the chosen train's
 * schedule in the background and lists one row per stop. submit checks that the text is one of the
 * picker's trainNames and that a network is up before starting RouteFetchTask; the task clears the
 * old result first, builds rows of strings off the main thread and hands them to
 * RouteResultAdapter.
 */
package com.obdero.irctc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Route search: the train picker of TimeTable_Activity, with the chosen train's stations listed
 * under it (RouteResultAdapter) from the schedule path TimeTable reads.
 */
public class RouteSchedule extends TimeTable_Activity {
	TextView routeTitle;
	AVLoadingIndicatorView progressBar;
	ListView routeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a non-null parent the inflated views are attached to the picker's container, which
		// is why the findViewById calls below find them.
		getLayoutInflater().inflate(R.layout.routeschedule_list, (ViewGroup) trainNameInput.getParent());
		routeTitle = findViewById(R.id.route_title);
		progressBar = findViewById(R.id.progressBar1);
		routeList = findViewById(R.id.list);
	}

	@Override
	public void submit(View view) {
		String train = trainNameInput.getText().toString().trim();
		if (trainNames.indexOf(train) == -1) {
			Toast.makeText(this, "Please select a train from the list", Toast.LENGTH_SHORT).show();
		} else if (!TimeTable.isNetworkAvailable(this)) {
			Toast.makeText(this, "Unable to reach network, please connect your device to internet", Toast.LENGTH_LONG).show();
		} else {
			new RouteFetchTask(train).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** Fetches the schedule of "NAME - NUMBER" (split at the last "-") and lists its stations. */
	public class RouteFetchTask extends AsyncTask<Void, Void, List<HashMap<String, String>>> {
		final String trainName;
		final String trainCode;
		boolean hasError = false;

		RouteFetchTask(String train) {
			// Splits at the last hyphen, so "A-B EXP - 12345" gives name "A-B EXP" and code
			// "12345".
			trainName = train.substring(0, train.lastIndexOf("-")).trim();
			trainCode = train.substring(train.lastIndexOf("-") + 1).trim();
		}

		@Override
		public void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			routeTitle.setText("");
			routeList.setAdapter(null);
		}

		@Override
		public List<HashMap<String, String>> doInBackground(Void... args) {
			List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			try {
				String url = "https://api.indianrails.in/v1/newtrainschedule?trainNum=" + trainCode;
				JSONArray data = new JSONObject(HttpRequests.getText(RouteSchedule.this, url)).getJSONArray("scheduleData");
				for (int i = 0; i < data.length(); i++) {
					JSONObject stop = data.getJSONObject(i);
					HashMap<String, String> row = new HashMap<String, String>();
					// getString throws on any missing field, which ends the loop with the rows
					// built so far kept and hasError set.
					row.put("station", stop.getString("stationName"));
					row.put("arrival", stop.getString("arrivalTime"));
					row.put("departure", stop.getString("departureTime"));
					row.put("distance", stop.getString("distance"));
					row.put("halt", stop.getString("avgDelay"));
					row.put("platform", stop.getString("platform"));
					row.put("day", stop.getString("day"));
					rows.add(row);
				}
			} catch (Exception e) {
				// The rows are not cleared, so onPostExecute chooses between its two messages by
				// what was parsed before the failure.
				hasError = true;
			}
			return rows;
		}

		@Override
		public void onPostExecute(List<HashMap<String, String>> rows) {
			progressBar.setVisibility(View.GONE);
			// Checked before hasError: a failure before the first stop, such as no connection,
			// shows "No data", while a failure at the fifth stop after four good ones shows the
			// server message and lists nothing.
			if (rows.isEmpty()) {
				Toast.makeText(RouteSchedule.this, "No data is available for this train.", Toast.LENGTH_LONG).show();
			} else if (hasError) {
				Toast.makeText(RouteSchedule.this, "Server is not responding. Please try again later.", Toast.LENGTH_LONG).show();
			} else {
				routeTitle.setText(trainName + " - " + trainCode);
				routeList.setAdapter(new RouteResultAdapter(RouteSchedule.this, rows));
			}
		}
	}
}
