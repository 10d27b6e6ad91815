package com.obdero.irctc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The live run of the train in extra "src" ("NAME - NUMBER", split at its last "-"): each station
 * with its scheduled and actual times and platform, the current one highlighted with the status
 * line. Missing network, no data and server errors answer as TimeTable does.
 */
public class LiveStatusResult extends AppCompatActivity {
	TextView titleLabel;
	ListView stationList;
	AVLoadingIndicatorView progressBar;
	String trainName = "";
	String trainCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_status_result);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleLabel = findViewById(R.id.title);
		stationList = findViewById(R.id.list);
		progressBar = findViewById(R.id.progressBar1);
		String src = getIntent().getStringExtra("src");
		trainName = src.substring(0, src.lastIndexOf("-")).trim();
		trainCode = src.substring(src.lastIndexOf("-") + 1).trim();
		loadStatus();
	}

	/** Without mobile or Wi-Fi: the dialog of TimeTable, "Yes" checks again, "No" closes. */
	public void loadStatus() {
		if (!TimeTable.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this)
					.setMessage("Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							loadStatus();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					})
					.show();
			return;
		}
		new StatusFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Shows a dialog whose Retry loads again and Cancel closes the screen, with the same toast. */
	void showFailure(String title, String message) {
		progressBar.setVisibility(View.GONE);
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setIcon(R.drawable.ic_notify)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				})
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						loadStatus();
					}
				})
				.show();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Fetches the live run off the main thread. As in TimeTable, no station parsed gives "No data"
	 * before any error is looked at; an error after some stations gives "Server Error".
	 */
	public class StatusFetchTask extends AsyncTask<Void, Void, String> {
		ArrayList<HashMap<String, String>> stations = new ArrayList<HashMap<String, String>>();
		String status = "";
		boolean hasError = false;

		@Override
		public void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public String doInBackground(Void... args) {
			try {
				String url = "https://api.indianrails.in/v1/livetrainstatus?trainNum=" + trainCode;
				JSONObject result = new JSONObject(HttpRequests.getText(LiveStatusResult.this, url));
				JSONArray route = result.getJSONArray("route");
				for (int i = 0; i < route.length(); i++) {
					JSONObject stop = route.getJSONObject(i);
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("station", stop.getString("stationName"));
					row.put("sch_arr", stop.getString("schArrTime"));
					row.put("sch_dep", stop.getString("schDepTime"));
					row.put("act_arr", stop.getString("actArrTime"));
					row.put("act_dep", stop.getString("actDepTime"));
					row.put("platform", stop.getString("platform"));
					row.put("isCurStn", String.valueOf(stop.getBoolean("isCurrentStation")));
					stations.add(row);
				}
				status = result.getString("position");
			} catch (Exception e) {
				hasError = true;
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			if (stations.isEmpty()) {
				showFailure("Live Status", "No data is available for this train.");
			} else if (hasError) {
				showFailure("Server Error", "Server is not responding. Please try again later.");
			} else {
				progressBar.setVisibility(View.GONE);
				titleLabel.setText(trainName + " - " + trainCode);
				stationList.setAdapter(new LiveStatusAdapter(LiveStatusResult.this, stations, status));
				// Scrolled to the current station, where the status line shows.
				for (int i = 0; i < stations.size(); i++) {
					if (stations.get(i).get("isCurStn").equals("true")) stationList.setSelection(i);
				}
			}
		}
	}
}
