package com.obdero.irctc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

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

/**
 * Lists the coach types in SeatMapImage's order; a tap opens SeatMapImage with the list position as
 * the string extra "itempos".
 */
public class CoachLayoutActivity extends AppCompatActivity {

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

		// Show the video when the ad has one, otherwise its first image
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
		setContentView(R.layout.coachlayout);
		LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
		loadNativeAd(nativeAdContainer);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.coach_types)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CoachLayoutActivity.this, SeatMapImage.class);
				intent.putExtra("itempos", String.valueOf(position));
				startActivity(intent);
			}
		});
	}
}
