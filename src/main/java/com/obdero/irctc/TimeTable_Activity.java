/*
 * Lets the user pick a train for the timetable screen. onCreate fills an auto-complete field with
 * the train names that TrainStationDbHelper returns and restores the last entry saved under
 * "src5". submit accepts only text that exactly matches one of those names, stores it under "src5"
 * and "traincode", and opens TimeTable, which reads "traincode" back. A native ad is loaded into
 * the screen the same way as on the timetable page.
 */
package com.obdero.irctc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

import stationdatabase.TrainStationDbHelper;

@SuppressLint("DefaultLocale")
public class TimeTable_Activity extends AppCompatActivity {
	AutoCompleteTextView trainNameInput;
	SharedPreferences prefs;
	/**
	 * Train names from the database; the dropdown suggestions and the exact-match check in submit
	 * both use this list.
	 */
	List<String> trainNames = new ArrayList<String>();

	/**
	 * Fills the inflated ad layout from the native ad: the video in the media view when present,
	 * else the first image, with each optional asset hidden when absent.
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

		// The icon uses GONE and the other optional assets use INVISIBLE, which keeps their space.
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
		adView.setNativeAd(unifiedAdMobNativeAd);
	}

	/**
	 * Requests one native ad and swaps it into the container on success; the activity's
	 * cv_native_ad card is hidden on failure and shown on load.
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchtrainshedule);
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
		trainNameInput = findViewById(R.id.trainname);
		// Restores the last submitted train, so the field starts with it.
		trainNameInput.setText(prefs.getString("src5", ""));
		trainNameInput.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press on the right-hand drawable clears the field
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A touch left of a strip as wide as the right-hand drawable, measured back
					// from getRight, falls through to normal handling; a touch inside the strip
					// clears the text and consumes the event.
					if (event.getX() < (trainNameInput.getRight() - trainNameInput.getCompoundDrawables()[2].getBounds().width())) {
						{
							return false;
						}

					}
					trainNameInput.getText().clear();
					return true;
				}

				return false;
			}
		});
		// Opens the named database file at version 1; its train names seed the suggestion list.
		TrainStationDbHelper dbHelper = new TrainStationDbHelper
				(this, "trains_and_stations_5.db", null, 1);
		this.trainNames.addAll(dbHelper.getAllTrainNames());
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, this.trainNames);
		// Suggestions appear after one typed character.
		this.trainNameInput.setThreshold(1);
		this.trainNameInput.setAdapter(adapter);
	}

	/**
	 * The trimmed text must equal an entry of trainNames exactly, case included; otherwise only a
	 * toast is shown. A valid choice is written under both keys before the length check, so the
	 * stored values change even when that check then stops TimeTable from starting.
	 */
	public void submit(View view) {
		if (this.trainNames.indexOf(this.trainNameInput.getText().toString().trim()) == -1) {
			Toast.makeText(this, "Please select a train from the list", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, TimeTable.class);
			// commit finishes the write before startActivity is reached, so TimeTable's
			// onPreExecute sees the new "traincode" value.
			this.prefs.edit().putString("src5", this.trainNameInput.getText().toString().trim()).commit();
			this.prefs.edit().putString("traincode", this.trainNameInput.getText().toString().trim()).commit();
			// Measured on the untrimmed text; one character or fewer counts as empty.
			if (this.trainNameInput.getText().toString().length() <= 1) {
				Toast.makeText(this, "Train Name / No. field must not be empty", Toast.LENGTH_SHORT).show();
			} else {
				this.startActivity(intent);
			}
		}
	}
}
