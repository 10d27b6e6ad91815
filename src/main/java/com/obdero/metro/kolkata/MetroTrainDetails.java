/*
 * Shows the metro trains between two stations passed in the launching Intent, plus a native ad
 * card. onCreate reads the display names, column values, time and up/down direction into fields,
 * then starts LoadTrainsTask, which queries TransportDatabaseHelper on a background thread while
 * the shared ProgressDialog is up. onPostExecute either shows the no-trains image or binds the
 * rows to TrainListAdapter, and tapping any row opens KolkataMetroRoute with the same names and
 * direction. The ad request runs separately through loadNativeAd, whose listener shows or hides
 * the ad card.
 */
package com.obdero.metro.kolkata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.HashMap;

public class MetroTrainDetails extends AppCompatActivity {

    ListView trainsList;
    String source, destination;
    TextView sourceView, destinationView, titleView;
    /**
     * sourceValue and destinationValue go to getTrains as column names, while source and
     * destination are only for display and for the route screen. time may be blank, in which case
     * getTrains applies no time filter.
     */
    String sourceValue, destinationValue, time, upDown;
    /**
     * Created in onCreate before the task starts, because onPreExecute configures and shows it.
     */
    public ProgressDialog progressDialog;

    /**
     * Binds one loaded native ad to the inflated small ad layout: chooses how media is shown,
     * registers every asset view with the UnifiedNativeAdView, fills the text assets and hides
     * optional assets the ad does not carry. setNativeAd comes last, after all views are
     * registered.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView)adView.findViewById(R.id.ad_image);

        // Video goes in the MediaView with the still image hidden. Otherwise the first image, if
        // any, goes in the ImageView with the MediaView hidden, and with no images the MediaView
        // is kept as the fallback.
        if(vc.hasVideoContent()){
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }
        else {
            if(nativeAd.getImages().size() != 0){
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            }
            else {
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

        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Missing price, store, rating and advertiser become INVISIBLE, so they keep their layout
        // space, while a missing icon above is removed with GONE.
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
            ((RatingBar) adView.getStarRatingView()).setRating(
                    nativeAd.getStarRating().floatValue());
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
     * Requests one native ad; when it arrives, the small ad layout is inflated, populated and
     * swapped into container. The cv_native_ad card is shown from onAdLoaded and hidden from
     * onAdFailedToLoad, so its visibility follows the latest result.
     */
    public void loadNativeAd(final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateNativeAd(nativeAd, adView);
                // Clearing first keeps at most one ad view in the container if an ad is delivered
                // more than once.
                container.removeAllViews();
                container.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                CardView cardView = findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: "+errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                CardView cardView = findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.VISIBLE);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kolkata_metro_train_details);

        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        loadNativeAd(nativeAdContainer);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The on-screen back button goes through onBackPressed, so it behaves like the system back
        // key.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = findViewById(R.id.tvTitle);
        // These extras must be read before LoadTrainsTask starts, since doInBackground and the
        // item click listener use the fields, not the Intent.
        source = getIntent().getStringExtra("source");
        destination = getIntent().getStringExtra("destination");
        sourceValue = getIntent().getStringExtra("source_value");
        destinationValue = getIntent().getStringExtra("destination_value");
        time = getIntent().getStringExtra("time");
        upDown = getIntent().getStringExtra("updown");
        sourceView = findViewById(R.id.src);
        destinationView = findViewById(R.id.dst);
        sourceView.setText(source);
        destinationView.setText(destination);
        progressDialog = new ProgressDialog(this);
        trainsList = findViewById(R.id.available_trains_list);
        titleView.setText(source+ " -> " +destination);
        // From Honeycomb on, the thread pool executor lets this task run alongside other
        // AsyncTasks instead of queuing behind them. doInBackground ignores the empty-string
        // argument.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            new LoadTrainsTask().execute();
        else
            new LoadTrainsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home item closes the screen directly; other items keep the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the timetable query off the UI thread. results is the only data passed from
     * doInBackground to onPostExecute, and it is replaced wholesale by the list getTrains returns.
     */
    public class LoadTrainsTask extends AsyncTask<String, Integer, String>{
        ArrayList<HashMap<String, String>> results = new ArrayList<>();

        @Override
        public String doInBackground(String... params) {
            // Opening and closing once forces the copy from assets on first run. getTrains then
            // opens its own connection and closes it in its finally block.
            TransportDatabaseHelper transportDatabaseHelper = new TransportDatabaseHelper(MetroTrainDetails.this,
                    "KolkataTranportDatabase.db", null, 1);
            transportDatabaseHelper.openDatabase().close();
            results = transportDatabaseHelper.getTrains(sourceValue, destinationValue,
                    time, upDown);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                ImageView noTrainsFoundIv = findViewById(R.id.no_trains_img);
                // With no rows, the placeholder image is shown and the list keeps whatever adapter
                // it had, which on a fresh screen is none.
                if(results.size() <= 0){
                    noTrainsFoundIv.setVisibility(View.VISIBLE);
                }else{
                    noTrainsFoundIv.setVisibility(View.GONE);
                    TrainListAdapter trainListAdapter = new TrainListAdapter(source, destination, results, MetroTrainDetails.this);
                    trainsList.setAdapter(trainListAdapter);
                    trainsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The clicked position is not used: every row opens the route for the
                            // same stations and direction.
                            Intent intent = new Intent(MetroTrainDetails.this, KolkataMetroRoute.class);
                            intent.putExtra("src", source);
                            intent.putExtra("dst", destination);
                            intent.putExtra("up_down", upDown);
                            startActivity(intent);
                        }
                    });
                }
            }catch (Exception ae){
            }
            // Outside the try, so the dialog is dismissed even if setting up the list throws.
            hideProgress();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Empties the result list before the query. The dialog is not cancelable, so it stays
            // until onPostExecute hides it.
            results.removeAll(results);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            showProgress();
        }
    }

    /**
     * Guarded by isShowing, so calling it when the dialog is already gone does nothing.
     */
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
