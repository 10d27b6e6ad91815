/*
 * Shows the timetable of one train. A background task reads the train stored under "traincode" in
 * the shared preferences, requests its schedule from a web API through HttpRequests.getText and
 * parses the JSON reply into station rows and running-day tokens. onCreate binds the views, starts
 * a native ad load and calls loadSchedule, which checks connectivity before it runs
 * ScheduleFetchTask. The task's onPreExecute splits out the train name and number, doInBackground
 * fills scheduleRows and runningDays, and onPostExecute either shows an error dialog or colours
 * the day labels and attaches TimetableAdapter. Both error dialogs offer Retry, which goes back
 * through loadSchedule.
 */
package com.obdero.irctc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTable extends AppCompatActivity {
	TextView tueLabel;
	TextView wedLabel;
	TextView thuLabel;
	TextView friLabel;
	TextView satLabel;
	TextView sunLabel;
	TextView liveStatusLabel;
	TextView trainNameLabel;
	TextView monLabel;
	/**
	 * Opened in onCreate; the fetch task reads the selected train from it under the key
	 * "traincode".
	 */
	SharedPreferences prefs;
	public RecyclerView scheduleList;
	/**
	 * Day tokens from the reply, such as MON; filled on the worker thread, read in onPostExecute
	 * and cleared before each fetch.
	 */
	ArrayList<String> runningDays = new ArrayList<String>();
	/**
	 * One map per station with the keys station, arrival, departure, distance, halt, platform and
	 * day, handed to TimetableAdapter once a fetch succeeds.
	 */
	List<HashMap<String, String>> scheduleRows;
	AVLoadingIndicatorView progressBar;
	/**
	 * Both are set in onPreExecute from the stored value; trainCode goes into the request URL, and
	 * both are shown in the title and passed to LiveStatusResult.
	 */
	String trainName = "";
	String trainCode = "";

	/**
	 * Copies the loaded native ad's assets into the inflated ad layout and registers the ad with
	 * that view.
	 */
	private void populateAdView(UnifiedNativeAd unifiedAdMobNativeAd, UnifiedNativeAdView adView) {
		VideoController vc = unifiedAdMobNativeAd.getVideoController();

		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		MediaView mediaView = adView.findViewById(R.id.ad_media);
		ImageView mainImageView = adView.findViewById(R.id.ad_image);

		// Show the video when the ad has one, otherwise its first image
		if (vc.hasVideoContent()) {
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			if (unifiedAdMobNativeAd.getImages().size() != 0) {
				adView.setImageView(mainImageView);
				mediaView.setVisibility(View.GONE);
				mainImageView.setImageDrawable(unifiedAdMobNativeAd.getImages().get(0).getDrawable());
			} else {
				// With neither video nor images, the media view stays visible and is still
				// registered with the ad view.
				adView.setMediaView(mediaView);
			}
		}

		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(unifiedAdMobNativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(unifiedAdMobNativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(unifiedAdMobNativeAd.getCallToAction());

		// A missing icon collapses its view with GONE; the other optional assets below use
		// INVISIBLE, which keeps their space in the layout.
		if (unifiedAdMobNativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(unifiedAdMobNativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (unifiedAdMobNativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(unifiedAdMobNativeAd.getPrice());
		}
		if (unifiedAdMobNativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(unifiedAdMobNativeAd.getStore());
		}
		if (unifiedAdMobNativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(unifiedAdMobNativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		if (unifiedAdMobNativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(unifiedAdMobNativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		// Called last, after every asset view has been assigned and filled.
		adView.setNativeAd(unifiedAdMobNativeAd);
	}

	/**
	 * True only when the mobile or the Wi-Fi connection reports connected; no other network type
	 * is checked. A null context, a missing ConnectivityManager or a missing NetworkInfo for a
	 * type counts as not connected.
	 */
	public static final boolean isNetworkAvailable(Context context) {
		boolean connected = false;
		if (context == null) {
			return false;
		}
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isMobileNetwork = false, isWifi = false;
		if (mobileNetwork != null) {
			isMobileNetwork = mobileNetwork.isConnected();
		}
		if (wifi != null) {
			isWifi = wifi.isConnected();
		}
		if (isMobileNetwork || isWifi) {
			connected = true;
		}
		return connected;
	}

	private LinearLayoutManager createLayoutManager() {
		return new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
	}

	/**
	 * Requests one native ad; on success the small ad layout is inflated, filled by populateAdView
	 * and put into the container. The card R.id.cv_native_ad is hidden on failure and shown on
	 * load, and it is looked up in the activity rather than in the container.
	 */
	public void loadNativeAd(final LinearLayout container) {
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedAdMobNativeAd) {
				UnifiedNativeAdView unifiedNativeAdView =
						(UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
				populateAdView(unifiedAdMobNativeAd, unifiedNativeAdView);

				// Clears any earlier ad first, so the container holds one ad view at a time.
				container.removeAllViews();
				container.addView(unifiedNativeAdView);
			}
		});

		VideoOptions videoOptions =
				new VideoOptions.Builder().build();

		NativeAdOptions options = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();
		builder.withNativeAdOptions(options);

		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
				Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
			}

			@Override
			public void onAdLoaded(){
				super.onAdLoaded();
				((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
			}
		});


		AdLoader adLoader = builder.build();
		AdRequest adRequest = new AdRequest.Builder().build();
		adLoader.loadAd(adRequest);
	}


	/**
	 * Binds the views and then starts the first fetch; the ad request runs independently of the
	 * schedule load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable);
		LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
		loadNativeAd(nativeAdContainer);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		prefs = getSharedPreferences("com.obdero.irctc", MODE_PRIVATE);
		trainNameLabel = findViewById(R.id.trainname);
		monLabel = findViewById(R.id.mon);
		tueLabel = findViewById(R.id.tue);
		wedLabel = findViewById(R.id.wed);
		thuLabel = findViewById(R.id.thu);
		friLabel = findViewById(R.id.fri);
		satLabel = findViewById(R.id.sat);
		sunLabel = findViewById(R.id.sun);
		liveStatusLabel = findViewById(R.id.Live_Status);
		liveStatusLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TimeTable.this, LiveStatusResult.class);
				// Rebuilds the "name - number" form that onPreExecute split apart; with an empty
				// trainName the extra begins with " - ".
				intent.putExtra("src", trainName + " - " + trainCode);
				startActivity(intent);
			}
		});
		scheduleList = findViewById(R.id.list);
		this.scheduleList.setLayoutManager(createLayoutManager());
		progressBar = findViewById(R.id.progressBar1);
		// Must exist before loadSchedule, because the task's onPreExecute clears it.
		scheduleRows = new ArrayList<HashMap<String, String>>();
		loadSchedule();
	}

	/**
	 * With no connection, shows a dialog that cannot be dismissed by cancelling: Yes calls this
	 * method again, which checks the network again, and No closes the activity. Otherwise a new
	 * ScheduleFetchTask starts, so each attempt gets a fresh hasError flag.
	 */
	public void loadSchedule() {
		if (!isNetworkAvailable(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							loadSchedule();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		// From Honeycomb on, the task runs on the shared thread pool instead of the default serial
		// executor; doInBackground ignores the empty string argument.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new ScheduleFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			new ScheduleFetchTask().execute();
	}

	/**
	 * Runs one schedule fetch: onPreExecute prepares state on the UI thread, doInBackground fills
	 * the shared lists on a worker thread, and onPostExecute updates the views.
	 */
	public class ScheduleFetchTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set when the request or parsing throws; rows added before the failure stay in
		 * scheduleRows.
		 */
		boolean hasError = false;

		@SuppressWarnings("unchecked")
		@Override
		public String doInBackground(String... args) {
			try {
				// trainCode was set in onPreExecute, which always runs before this method.
				String url = "https://api.indianrails.in/v1/newtrainschedule?trainNum=" + trainCode;
				try {
					String responseText = HttpRequests.getText(TimeTable.this, url);
					JSONObject jsonResult = new JSONObject(responseText);
					String daysRunning = jsonResult.getString("daysRunning");
					// The day names follow the ": " separator
					String[] daysRunningParts = daysRunning.split("\\: ");
					// Example: the value "Runs On: MON WED FRI" gives the tokens MON, WED and FRI.
					// A value without ": " has no element at index 1, so the access throws and
					// hasError is set.
					for (String x : daysRunningParts[1].split(" ")) {
						runningDays.add(x.trim());
					}

					JSONArray arr_data = jsonResult.getJSONArray("scheduleData");
					for (int i = 0; i < arr_data.length(); i++) {
						JSONObject jsonData = arr_data.getJSONObject(i);
						HashMap<String, String> row = new HashMap<String, String>();
						row.put("station", jsonData.getString("stationName"));
						row.put("arrival", jsonData.getString("arrivalTime"));
						row.put("departure", jsonData.getString("departureTime"));
						row.put("distance", jsonData.getString("distance"));
						// The "halt" key holds the reply's avgDelay field.
						row.put("halt", jsonData.getString("avgDelay"));
						row.put("platform", jsonData.getString("platform"));
						row.put("day", jsonData.getString("day"));
						scheduleRows.add(row);
					}
					// Reached only after every row has parsed, so an exception at any step above
					// leaves the flag true.
					hasError = false;
				} catch (Exception e) {
					hasError = true;
					System.out.println("DATA::::===-- catch 1 :::::::::::::" + e.getMessage());
				}
			} catch (Exception e2) {
				hasError = true;
				System.out.println("DATA::::===-- catch 3 :::::::::::::" + e2.getMessage());
			}
			// The result is unused; onPostExecute reads the shared fields instead.
			return null;
		}

		/**
		 * The empty-list check comes first, so a failed request that produced no rows shows the
		 * "no data" dialog. The server-error dialog appears only when some rows were parsed before
		 * an exception. Both dialogs offer Retry through loadSchedule and Cancel, which closes the
		 * activity.
		 */
		@Override
		public void onPostExecute(String result) {
			if (scheduleRows.size() <= 0) {
				progressBar.setVisibility(View.GONE);
				AlertDialog.Builder build = new AlertDialog.Builder(TimeTable.this);
				build.setTitle("Time Table");
				build.setMessage("No data is available for this train.");
				build.setIcon(R.drawable.ic_notify);
				build.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
				build.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						loadSchedule();
					}
				});
				AlertDialog alert = build.create();
				alert.show();
				try {
					Toast.makeText(TimeTable.this, "No data is available for this train.", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
				return;
			}
			if (hasError) {
				progressBar.setVisibility(View.GONE);
				AlertDialog.Builder build = new AlertDialog.Builder(TimeTable.this);
				build.setTitle("Server Error");
				build.setMessage("Server is not responding. Please try again later.");
				build.setIcon(R.drawable.ic_notify);
				build.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
				build.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						loadSchedule();
					}
				});
				AlertDialog alert = build.create();
				alert.show();
				Toast.makeText(TimeTable.this, "Server is not responding. Please try again later.", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				// An empty name, as when the stored value has no hyphen, leaves the title label
				// unchanged.
				if (!trainName.equals("")) {
					trainNameLabel.setText(trainName + " - " + trainCode);
				}
				liveStatusLabel.setVisibility(View.VISIBLE);
				System.out.println("ABC:: :: data.size(post)::: " + runningDays.size());
				// Each token is matched case-insensitively against three-letter day names and
				// turns its label green; unmatched tokens are ignored, and labels for other days
				// keep their current background.
				for (int i = 0; i < runningDays.size(); i++) {
					if (runningDays.get(i).equalsIgnoreCase("MON")) {
						monLabel.setBackgroundResource(R.drawable.ovel_green);
					} else if (runningDays.get(i).equalsIgnoreCase("TUE")) {
						tueLabel.setBackgroundResource(R.drawable.ovel_green);
					} else if (runningDays.get(i).equalsIgnoreCase("WED")) {
						wedLabel.setBackgroundResource(R.drawable.ovel_green);
					} else if (runningDays.get(i).equalsIgnoreCase("THU")) {
						thuLabel.setBackgroundResource(R.drawable.ovel_green);
					} else if (runningDays.get(i).equalsIgnoreCase("FRI")) {
						friLabel.setBackgroundResource(R.drawable.ovel_green);
					} else if (runningDays.get(i).equalsIgnoreCase("SAT")) {
						satLabel.setBackgroundResource(R.drawable.ovel_green);
					} else if (runningDays.get(i).equalsIgnoreCase("SUN")) {
						sunLabel.setBackgroundResource(R.drawable.ovel_green);
					}
				}


				TimetableAdapter adapter = new TimetableAdapter(TimeTable.this, scheduleRows);
				scheduleList.setAdapter(adapter);
				progressBar.setVisibility(View.GONE);
			} catch (Exception e2) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			// A retry starts from empty lists, not from the rows of the failed attempt.
			scheduleRows.clear();
			runningDays.clear();
			// The stored value has the form "<train name> - <train number>"
			trainCode = prefs.getString("traincode", "12963");
			// lastIndexOf splits at the final hyphen, so hyphens inside the name survive. Example:
			// "A-B MAIL - 12345" gives trainName "A-B MAIL" and trainCode "12345". A number alone,
			// such as the default, gives an empty trainName.
			trainName = trainCode.substring(0, Math.max(0, trainCode.lastIndexOf("-"))).trim();
			System.out.println("ABC:: :: nameTrain:: " + trainName);
			// Keeps everything after the last hyphen, trimmed; with no hyphen, lastIndexOf returns
			// -1 and the whole string is kept.
			trainCode = trainCode.substring(trainCode.lastIndexOf("-") + 1, trainCode.length()).trim();
		}
	}
}
