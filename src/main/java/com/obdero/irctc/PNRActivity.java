/*
 * Checks a PNR typed by hand: submit validates the digits and the network on the UI thread, then
 * PnrFetchTask requests the booking and builds the journey text and one row per passenger in the
 * background, and shows both when done. The task's passenger list is filled off the main thread
 * and read only in onPostExecute, after doInBackground has returned. Every outcome, found or not,
 * ends with the journey label holding a message and the list bound again, possibly to no rows.
 */
package com.obdero.irctc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PNR status: a 10-digit PNR number, checked with the railway API, gives the journey (train, date,
 * stations, class, chart status) and each passenger's booking and current status.
 */
public class PNRActivity extends AppCompatActivity {
	EditText pnrInput;
	TextView journeyLabel;
	ListView passengerList;
	AVLoadingIndicatorView progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnr_status);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pnrInput = findViewById(R.id.pnr);
		journeyLabel = findViewById(R.id.journey);
		passengerList = findViewById(R.id.list);
		progressBar = findViewById(R.id.progressBar1);
	}

	/** Bound to the check button in the layout. */
	public void submit(View view) {
		String pnr = pnrInput.getText().toString().trim();
		// Exactly ten ASCII digits after trimming the ends; "12345 67890" fails because of the
		// inner space, and nine or eleven digits fail too.
		if (!pnr.matches("\\d{10}")) {
			Toast.makeText(this, "Please enter a valid 10-digit PNR number", Toast.LENGTH_SHORT).show();
		} else if (!TimeTable.isNetworkAvailable(this)) {
			Toast.makeText(this, "Unable to reach network, please connect your device to internet", Toast.LENGTH_LONG).show();
		} else {
			new PnrFetchTask(pnr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Fetches the booking. An answer without the journey's fields means an unknown PNR; no answer
	 * at all, a server error.
	 */
	public class PnrFetchTask extends AsyncTask<Void, Void, String> {
		final String pnr;
		/**
		 * One map per passenger, keyed "passenger" and "status" to match the SimpleAdapter's
		 * from-array.
		 */
		final List<HashMap<String, String>> passengers = new ArrayList<HashMap<String, String>>();

		PnrFetchTask(String pnr) {
			this.pnr = pnr;
		}

		@Override
		public void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			// Clears the previous search so that a slow or failed one does not leave another PNR's
			// result on screen.
			journeyLabel.setText("");
			passengerList.setAdapter(null);
		}

		@Override
		public String doInBackground(Void... args) {
			try {
				String url = "https://api.indianrails.in/v1/pnrstatus?pnrNum=" + pnr;
				JSONObject booking = new JSONObject(HttpRequests.getText(PNRActivity.this, url));
				String journey = "PNR " + pnr + "\n" + booking.getString("trainNumber") + " " + booking.getString("trainName")
						+ "\nJourney " + booking.getString("journeyDate") + ", class " + booking.getString("class")
						+ "\nFrom " + booking.getString("from") + " to " + booking.getString("to")
						+ "\n" + booking.getString("chartStatus");
				JSONArray list = booking.getJSONArray("passengers");
				for (int i = 0; i < list.length(); i++) {
					JSONObject passenger = list.getJSONObject(i);
					HashMap<String, String> row = new HashMap<String, String>();
					// A passenger whose number is 2 shows as "Passenger 2"; a missing or
					// non-numeric number throws JSONException and turns the whole answer into not
					// found.
					row.put("passenger", "Passenger " + passenger.getInt("number"));
					row.put("status", "Booking: " + passenger.getString("bookingStatus")
							+ "   Current: " + passenger.getString("currentStatus"));
					passengers.add(row);
				}
				return journey;
			} catch (JSONException e) {
				// Rows added before a missing field are dropped, so a half-parsed booking never
				// lists passengers under the not-found message.
				passengers.clear();
				return "No booking found with PNR " + pnr + ".";
			} catch (IOException e) {
				return "Server is not responding. Please try again later.";
			}
		}

		@Override
		public void onPostExecute(String journey) {
			progressBar.setVisibility(View.GONE);
			journeyLabel.setText(journey);
			passengerList.setAdapter(new SimpleAdapter(PNRActivity.this, passengers, android.R.layout.simple_list_item_2,
					new String[] {"passenger", "status"}, new int[] {android.R.id.text1, android.R.id.text2}));
		}
	}
}
