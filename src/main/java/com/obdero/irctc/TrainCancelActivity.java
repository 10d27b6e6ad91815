package com.obdero.irctc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Today's cancelled trains from the railway API, each with its number and name and the part
 * cancelled. "Today" is the date in India (IST), as the railway counts its days. The screens of
 * diverted and rescheduled trains are this one with another path, kind and detail line.
 */
public class TrainCancelActivity extends AppCompatActivity {
	TextView titleLabel;
	ListView trainList;
	AVLoadingIndicatorView progressBar;
	String day;

	/** The API path listing this kind of train for a day. */
	String path() {
		return "cancelledtrains";
	}

	/** The kind of train listed, for the title. */
	String kind() {
		return "Cancelled";
	}

	/** The line under a train's number and name. */
	String detail(JSONObject train) throws JSONException {
		return train.getString("cancelType") + ": " + train.getString("cancelledFrom") + " to " + train.getString("cancelledTo");
	}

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
		trainList = findViewById(R.id.list);
		progressBar = findViewById(R.id.progressBar1);
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
		day = format.format(new Date());
		titleLabel.setText(kind() + " trains on " + day);
		if (!TimeTable.isNetworkAvailable(this)) {
			Toast.makeText(this, "Unable to reach network, please connect your device to internet", Toast.LENGTH_LONG).show();
		} else {
			new TrainListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** Fetches the day's trains of this kind; an empty list says so in the title, as does a failure. */
	public class TrainListTask extends AsyncTask<Void, Void, List<HashMap<String, String>>> {
		boolean hasError = false;

		@Override
		public void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public List<HashMap<String, String>> doInBackground(Void... args) {
			List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			try {
				String url = "https://api.indianrails.in/v1/" + path() + "?date=" + day;
				JSONArray trains = new JSONObject(HttpRequests.getText(TrainCancelActivity.this, url)).getJSONArray("trains");
				for (int i = 0; i < trains.length(); i++) {
					JSONObject train = trains.getJSONObject(i);
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("train", train.getString("trainNumber") + " " + train.getString("trainName"));
					row.put("detail", detail(train));
					rows.add(row);
				}
			} catch (Exception e) {
				hasError = true;
			}
			return rows;
		}

		@Override
		public void onPostExecute(List<HashMap<String, String>> rows) {
			progressBar.setVisibility(View.GONE);
			if (hasError) {
				titleLabel.setText("Server is not responding. Please try again later.");
			} else if (rows.isEmpty()) {
				titleLabel.setText("No " + kind().toLowerCase(Locale.ENGLISH) + " trains on " + day + ".");
			} else {
				trainList.setAdapter(new SimpleAdapter(TrainCancelActivity.this, rows, android.R.layout.simple_list_item_2,
						new String[] {"train", "detail"}, new int[] {android.R.id.text1, android.R.id.text2}));
			}
		}
	}
}
