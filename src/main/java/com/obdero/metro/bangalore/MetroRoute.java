/*
 * Shows the station-by-station route between two stations passed as Intent extras src_id,
 * src_name, dst_id and dst_name. onCreate binds the views, starts a native ad request and runs
 * RouteLoader, which reads the route cell from the bundled database off the main thread, turns
 * each station id into a station map, and then either fills the ListView through RouteAdapter or
 * shows the no-route text. Tapping the fare row forwards the same four extras to FareDetails. The
 * ad card is shown or hidden by AdLoader callbacks, separately from route loading.
 */
package com.obdero.metro.bangalore;

import android.content.Intent;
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
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;

public class MetroRoute extends AppCompatActivity {

    /**
     * Set from the Intent in onCreate, then read by RouteLoader on its worker thread and by the
     * fare click listener.
     */
    String srcId, srcName, dstId, dstName;
    TextView titleView, noRouteView;
    ListView routeList;
    LinearLayout fareLayout;
    ProgressBar progressBar;

    /**
     * Registers each asset view of the inflated ad layout with adView and fills it from nativeAd.
     * A null icon is hidden with GONE, while a null price, store, rating or advertiser uses
     * INVISIBLE so its space stays in the layout.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // The media view is used when the ad has video or no images. Otherwise the first image goes
        // into the image view and the media view is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else if (nativeAd.getImages().size() != 0) {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        } else {
            adView.setMediaView(mediaView);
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

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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

        // Called after every asset view is registered and filled, so the ad is bound to a complete
        // view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad into container. The card cv_native_ad is hidden on failure and
     * shown in onAdLoaded().
     */
    public void loadNativeAd(final LinearLayout container) {
        // The ad unit id comes from the admob_native string resource; one ad is requested per
        // call, with no retry.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A fresh small-ad view per loaded ad; clearing the container first leaves only
                // the newest ad in it.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateAdView(unifiedNativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // i is the load error code; hiding the card keeps an empty ad frame off the
                // screen.
                CardView cardView = findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                CardView cardView = findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.VISIBLE);
            }
        });

        builder.build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangaloremetro_route);

        LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        loadNativeAd(nativeAdContainer);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing extra is null, and the title then prints the word null, since string
        // concatenation renders null that way.
        srcId = getIntent().getStringExtra("src_id");
        srcName = getIntent().getStringExtra("src_name");
        dstId = getIntent().getStringExtra("dst_id");
        dstName = getIntent().getStringExtra("dst_name");

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(srcName + " -> " + dstName);

        fareLayout = (LinearLayout) findViewById(R.id.ll_fare);
        fareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MetroRoute.this, FareDetails.class);
                intent.putExtra("src_id", srcId);
                intent.putExtra("src_name", srcName);
                intent.putExtra("dst_id", dstId);
                intent.putExtra("dst_name", dstName);
                startActivity(intent);
            }
        });

        routeList = (ListView) findViewById(R.id.metro_route);
        noRouteView = (TextView) findViewById(R.id.no_route);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // On HONEYCOMB and later the task goes to the thread pool so it does not queue behind
        // other AsyncTasks on the serial executor; the "" argument is never read.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB)
            new RouteLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        else
            new RouteLoader().execute();
    }

    /**
     * Inner task that reads srcId and dstId of the enclosing activity. It fills routeStops on the
     * worker thread and hands it to the UI in onPostExecute, which runs only after doInBackground
     * returns.
     */
    public class RouteLoader extends AsyncTask<String, Integer, String> {
        String stationIds = null;
        ArrayList<HashMap<String, String>> routeStops = new ArrayList<HashMap<String, String>>();


        @Override
        public String doInBackground(String... params) {

            // Constructing it also resets the static database name shared by all MetroDbHelper
            // instances.
            MetroDbHelper mDbHelper = new MetroDbHelper(MetroRoute.this, "Kolkatametro.db", null, 1);
            // Opening and closing once forces the first-run asset copy before the lookups, each of
            // which opens its own connection.
            mDbHelper.openCopiedDatabase().close();

            // The route cell holds the station ids joined with "-"
            stationIds = mDbHelper.getRouteValue(srcId, dstId);
            if (stationIds != null) {
                // Example: "4-5-6" gives ids 4, 5 and 6, so three getStation calls add stops in
                // travel order; an id with no MasterTable row adds null.
                String[] ids = stationIds.split("-");
                for (String id: ids) {
                    routeStops.add(mDbHelper.getStation(id));
                }
            }
            // The result is unused; data reaches onPostExecute through the fields.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Empty when getRouteValue found no row or column, so the no-route text is shown
            // instead of the list.
            if (routeStops.size() > 0) {
                noRouteView.setVisibility(View.GONE);
                routeList.setAdapter(new RouteAdapter(routeStops, MetroRoute.this));
            } else {
                noRouteView.setVisibility(View.VISIBLE);
            }

            // Hidden after either outcome.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The home/up item closes this screen; other items go to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
