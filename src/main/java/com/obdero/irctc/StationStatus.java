/*
 * Lets the user enter a station name, with autocomplete from the bundled station_list.json asset,
 * and opens StationStatusResult with the trimmed name in the "src" extra. The field's text is
 * restored from the private preferences key "src4" in onCreate and written back by submit after
 * every attempt, accepted or rejected. A small native ad is requested into native_ad_container;
 * its cv_native_ad card is shown when an ad loads and hidden when loading fails. The drawable on
 * the right of the field works as a clear button.
 */
package com.obdero.irctc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import androidx.core.content.ContextCompat;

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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StationStatus extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * Filled once in onCreate from the asset; if reading or parsing fails partway, no adapter is
     * attached and the field gives no suggestions.
     */
    List<String> stationList = new ArrayList<String>();
    AutoCompleteTextView stationInput;

    //<============================================ Start admob native ads

    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Fills the ad_unit_admob_small views from the loaded ad: video content uses the
        // MediaView, otherwise the first image goes into the ImageView, and with no images the
        // MediaView stays registered and neither view is hidden.
        VideoController videoController = nativeAd.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            if (nativeAd.getImages().size() != 0) {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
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

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon is set GONE and frees its space; a missing price, store, rating or
        // advertiser is set INVISIBLE and keeps its place in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }
    //<============================================ End admob native ads

    public void loadNativeAd(final LinearLayout container) {
        // Requests one native ad. On success the inflated view replaces any earlier child of
        // container and the cv_native_ad card is made visible; on failure the card is hidden and
        // the error code is logged.
        final AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView ad_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateNativeAd(unifiedNativeAd, ad_view);
                container.removeAllViews();
                container.addView(ad_view);
            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }


        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stationstatus);

        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        loadNativeAd(nativeAdContainer);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setStatusBarColor exists only from API 21, and the colour takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        // The file is private to the app; "src4" holds the last text typed on this screen, and an
        // empty string is used when nothing has been saved yet.
        prefs = this.getSharedPreferences("com.obdero.irctc", Context.MODE_PRIVATE);
        stationInput = (AutoCompleteTextView) findViewById(R.id.livestatus);
        stationInput.setText(prefs.getString("src4", ""));
        stationInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, so the layout must
                // set one. Example: with a field 600 wide and a drawable 48 wide, a down event at
                // x of 552 or more clears the text and consumes the touch; any other touch returns
                // false, so focus and typing work as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // a touch on the right-hand drawable clears the field
                    if (event.getX() >= (stationInput.getWidth() - stationInput.getCompoundDrawables()[2].getBounds().width())) {
                        stationInput.getText().clear();
                        return true;
                    }
                }

                return false;
            }
        });
        try {
            InputStream is = getAssets().open("station_list.json");
            // available() is taken as the full asset size and a single read fills the buffer; the
            // bytes are then decoded as UTF-8 and parsed as a JSON array of station strings.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                stationList.add(arr.getString(i));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(StationStatus.this,android.R.layout.simple_dropdown_item_1line,stationList);

            // A threshold of 1 shows suggestions as soon as one character is typed.
            stationInput.setThreshold(1);
            stationInput.setAdapter(adapter);
        } catch (Exception e) {
            // Any failure here is only printed; the field then works as plain text input with no
            // suggestions.
            e.printStackTrace();
        }
    }
    /**
     * Click handler that takes the tapped View: it validates the trimmed text, starts
     * StationStatusResult for an accepted name, and then saves the raw field text in every case.
     */
    public void submit(View v) {
        try {
            Intent i=new Intent(this,StationStatusResult.class);
            // Length is checked after trimming: "ab" passes, "a" and blanks are rejected.
            if(stationInput.getText().toString().trim().length()<2)
                Toast.makeText(this, "Station field must not be empty", Toast.LENGTH_SHORT).show();
            else{
                i.putExtra("src",stationInput.getText().toString().trim());
                startActivity(i);
            }
        } catch (Exception e) {
        }
        // Runs after a rejected entry and after any exception swallowed above, so the untrimmed
        // text, such as " a", is restored next time; commit writes the preference synchronously.
        prefs.edit().putString("src4", stationInput.getText().toString()).commit();
    }
}
