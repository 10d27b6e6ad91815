package com.obdero.irctc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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

	private void populateAdView(UnifiedNativeAd unifiedAdMobNativeAd, UnifiedNativeAdView adView) {
		VideoController vc = unifiedAdMobNativeAd.j();

		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void a() {
				super.a();
			}
		});

		MediaView mediaView = adView.findViewById(R.id.ad_media);
		ImageView mainImageView = adView.findViewById(R.id.ad_image);

		if (vc.a()) {
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			if (unifiedAdMobNativeAd.f().size() != 0) {
				adView.setImageView(mainImageView);
				mediaView.setVisibility(View.GONE);
				mainImageView.setImageDrawable(unifiedAdMobNativeAd.f().get(0).a());
			} else {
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

		((TextView) (adView.getHeadlineView())).setText(unifiedAdMobNativeAd.d());
		((TextView) (adView.getBodyView())).setText(unifiedAdMobNativeAd.b());
		((Button) adView.getCallToActionView()).setText(unifiedAdMobNativeAd.c());

		if (unifiedAdMobNativeAd.e() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(unifiedAdMobNativeAd.e().a());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		if (unifiedAdMobNativeAd.g() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(unifiedAdMobNativeAd.g());
		}
		if (unifiedAdMobNativeAd.i() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(unifiedAdMobNativeAd.i());
		}
		if (unifiedAdMobNativeAd.h() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(unifiedAdMobNativeAd.h().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		if (unifiedAdMobNativeAd.a() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(unifiedAdMobNativeAd.a());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(unifiedAdMobNativeAd);
	}

	public void loadNativeAd(final LinearLayout list) {
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedAdMobNativeAd) {
				UnifiedNativeAdView unifiedNativeAdView =
						(UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
				populateAdView(unifiedAdMobNativeAd, unifiedNativeAdView);

				list.removeAllViews();
				list.addView(unifiedNativeAdView);
			}
		});

		VideoOptions adOptions =
				new VideoOptions.Builder().a();

		NativeAdOptions options = new NativeAdOptions.Builder()
				.setVideoOptions(adOptions)
				.a();
		builder.withNativeAdOptions(options);

		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
				Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
			}

			@Override
			public void d(){
				super.d();
				((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
			}
		});

		AdLoader adLoader = builder.a();
		AdRequest adRequest = new AdRequest.Builder().a();
		adLoader.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_status_result);
		loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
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
