/*
 * Shows the fares for a source and destination pair passed in the launching intent. onCreate
 * starts a native ad load, reads the four extras, shows the pair and runs FetchFareTask. The task
 * reads a dash-separated fare string from MetroDbHelper off the UI thread and parses three numbers
 * into its fields. onPostExecute then writes them into the price views and hides the progress bar.
 * The ad code is the same as on the search screen: populateNativeAd binds one loaded ad, and
 * loadNativeAd requests it and shows or hides the cv_native_ad card.
 */
package com.obdero.metro.bangalore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * Fare screen. Its view and extra fields are set in onCreate before the task starts, and the task
 * reads them.
 */
public class FareDetails extends AppCompatActivity {

    TextView fromToView, tokenPriceView, yearlyPriceView, groupPriceView;
    ProgressBar progressBar;

    /**
     * Only sourceId and destinationId reach the database; the two names are used for display only.
     */
    String sourceId, sourceName, destinationId, destinationName;


    /**
     * Binds a loaded ad. Video goes to the MediaView, otherwise the first image goes to the
     * ImageView, otherwise the MediaView is registered and the image view is left visible. A
     * missing icon is set to GONE; a missing price, store, rating or advertiser is set to
     * INVISIBLE, which keeps its space.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController videoController = nativeAd.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mainMediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mainMediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            // Only the first image is shown.
            if (nativeAd.getImages().size() != 0) {
                adView.setImageView(mainImageView);
                mainMediaView.setVisibility(View.GONE);
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            } else {
                adView.setMediaView(mainMediaView);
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

        // Optional assets are hidden when the ad doesn't provide them.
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


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }


    /**
     * Requests one native ad for the admob_native unit. On load, the ad view replaces container's
     * children; on failure, the cv_native_ad card is hidden and the error code is logged.
     */
    public void loadNativeAd(LinearLayout container) {
        AdLoader.Builder adLoaderBuilder =
                new AdLoader.Builder(this, getString(R.string.admob_native));

        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated without a parent; layout params are applied when the view is added to
                // container.
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);

                populateNativeAd(nativeAd, adView);
                container.removeAllViews();
                container.addView(adView);

            }
        });


        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoaderBuilder.withNativeAdOptions(adOptions);

        // Finds the card by id on this activity, so activity_fare_details must contain
        // cv_native_ad.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }
        };

        AdLoader adLoader = adLoaderBuilder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Only the default back behaviour; the layout's back button calls this as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_details);

        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        loadNativeAd(nativeAdContainer);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // A missing extra yields null; the from-to text would then read "null".
        sourceId = getIntent().getStringExtra("src_id");
        sourceName = getIntent().getStringExtra("src_name");
        destinationId = getIntent().getStringExtra("dst_id");
        destinationName = getIntent().getStringExtra("dst_name");


        getSharedPreferences(MetroPrefKeys.cityKey, Context.MODE_PRIVATE);


        fromToView = (TextView) findViewById(R.id.from_to);
        // Displayed as "source -> destination", for example "A -> B".
        fromToView.setText(sourceName + " -> " + destinationName);
        tokenPriceView = (TextView) findViewById(R.id.token_price);
        yearlyPriceView = (TextView) findViewById(R.id.yearly_price);
        groupPriceView = (TextView) findViewById(R.id.group_price);

        // onPreExecute shows the bar and onPostExecute hides it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // The empty-string argument is never read by doInBackground; the older execute() path
        // passes no parameters at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // will run in parallel
            new FetchFareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            // will run sequentially
            new FetchFareTask().execute();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar home item closes the activity directly.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs the fare lookup off the UI thread. Its three Float fields carry the prices from
     * doInBackground to onPostExecute, and the returned String is always null.
     */
    public class FetchFareTask extends AsyncTask<String, Integer, String> {
        /**
         * Boxed so that null means not set; onPostExecute writes a price only when its field is
         * non-null.
         */
        Float tokenPrice = null, yearlyPrice = null, groupPrice = null;


        @Override
        public String doInBackground(String... params) {


            // Same database file name and the same open-then-close step as the station search
            // screen.
            final MetroDbHelper dbHelper = new MetroDbHelper(FareDetails.this, "Kolkatametro.db", null, 1);
            dbHelper.openCopiedDatabase().close();
            // The fare row is stored as "token-yearly-group"
            String[] data = dbHelper.getFare(sourceId, destinationId).split("-");
            // Example: "10-200-5" splits into three parts, giving token 10.0, yearly 200.0, and a
            // group value computed below.
            tokenPrice = Float.parseFloat(data[0]);
            yearlyPrice = Float.parseFloat(data[1]);
            // The third part is multiplied by 25; for "5" this gives 125.0.
            groupPrice = 25 * Float.parseFloat(data[2]);

            // Nothing useful is returned; the results travel through the fields instead.
            return null;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // "%.1f" keeps one decimal, so 125 becomes "125.0"; the text is the Rs string, then
            // the number, then "/-".
            if (tokenPrice != null)
                tokenPriceView.setText(getResources().getString(R.string.Rs) + String.format("%.1f", tokenPrice) + "/-");
            if (yearlyPrice != null)
                yearlyPriceView.setText(getResources().getString(R.string.Rs) + String.format("%.1f", yearlyPrice) + "/-");
            if (groupPrice != null)
                groupPriceView.setText(getResources().getString(R.string.Rs) + String.format("%.1f", groupPrice) + "/-");

            // Hidden only after all three price texts have been set.
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the bar is visible for the whole
            // lookup.
            progressBar.setVisibility(View.VISIBLE);

        }


    }
}
