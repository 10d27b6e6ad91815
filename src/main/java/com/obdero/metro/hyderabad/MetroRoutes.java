/*
 * Shows the route between two stations passed in the intent: title, stations along the way,
 * interchanges, distance, travel time and fare. onCreate sets the title from "src_name" and
 * "dst_name" and starts RouteLoadTask. The task's onPreExecute creates the progress dialog and
 * looks up the result views. Its doInBackground builds the station codes between the two ids and
 * queries the local database for rows, distance, time and fare, and onPostExecute writes the
 * results into the views. A native ad is loaded the same way as in HyderabadMetro.
 */
package com.obdero.metro.hyderabad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.obdero.metro.bangalore.MetroPrefKeys;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The result-view fields are set in RouteLoadTask.onPreExecute, not in onCreate, and stay null
 * until it runs.
 */
public class MetroRoutes extends AppCompatActivity {
    TextView distanceView;
    TextView fareView;
    /**
     * NonScrollListView sizes itself to all its rows, so both lists show every row without
     * scrolling inside themselves.
     */
    NonScrollListView interchangeList;
    /**
     * A new dialog is created each time RouteLoadTask.onPreExecute runs.
     */
    public ProgressDialog progressDialog;
    NonScrollListView routesList;
    SharedPreferences preferences;
    TextView switchesView;
    TextView timeView;
    TextView titleView;

    /**
     * Same asset binding as HyderabadMetro.populateAdView. Video uses the media view; otherwise
     * the first image goes in the image view; with neither, the media view is used. A missing icon
     * is GONE and other missing optional assets are INVISIBLE. setNativeAd comes after every view
     * is registered and filled.
     */
    private void populateAdView(UnifiedNativeAd loadedNativeAd, UnifiedNativeAdView mAdView) {
        VideoController vc = loadedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = mAdView.findViewById(R.id.ad_media);
        ImageView mainImageView = mAdView.findViewById(R.id.ad_image);
        if (vc.hasVideoContent()) {
            mAdView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            if (loadedNativeAd.getImages().size() != 0) {
                mAdView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);
                mainImageView.setImageDrawable(loadedNativeAd.getImages().get(0).getDrawable());
            } else {
                mAdView.setMediaView(mediaView);
            }
        }

        mAdView.setHeadlineView(mAdView.findViewById(R.id.ad_headline));
        mAdView.setBodyView(mAdView.findViewById(R.id.ad_body));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.ad_call_to_action));
        mAdView.setIconView(mAdView.findViewById(R.id.ad_app_icon));
        mAdView.setPriceView(mAdView.findViewById(R.id.ad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ad_stars));
        mAdView.setStoreView(mAdView.findViewById(R.id.ad_store));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.ad_advertiser));

        ((TextView) mAdView.getHeadlineView()).setText(loadedNativeAd.getHeadline());
        ((TextView) mAdView.getBodyView()).setText(loadedNativeAd.getBody());
        ((Button) mAdView.getCallToActionView()).setText(loadedNativeAd.getCallToAction());
        if (loadedNativeAd.getIcon() == null) {
            mAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) mAdView.getIconView()).setImageDrawable(loadedNativeAd.getIcon().getDrawable());
            mAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (loadedNativeAd.getPrice() == null) {
            mAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            mAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) mAdView.getPriceView()).setText(loadedNativeAd.getPrice());
        }

        if (loadedNativeAd.getStore() == null) {
            mAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            mAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) mAdView.getStoreView()).setText(loadedNativeAd.getStore());
        }

        if (loadedNativeAd.getStarRating() == null) {
            mAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) mAdView.getStarRatingView()).setRating(loadedNativeAd.getStarRating().floatValue());
            mAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (loadedNativeAd.getAdvertiser() == null) {
            mAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) mAdView.getAdvertiserView()).setText(loadedNativeAd.getAdvertiser());
            mAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        mAdView.setNativeAd(loadedNativeAd);
    }

    /**
     * Loads one native ad for R.string.admob_native into the given container, replacing its
     * contents. The card cv_native_ad is shown on success and hidden on failure.
     */
    public void loadNativeAd(final LinearLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateAdView(unifiedNativeAd, adView);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build());
        builder.withAdListener(new AdListener() {

            public void onAdFailedToLoad(int i) {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + i);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }


    // Converts minutes to whole hours, rounding half an hour or more up
    public String formatHours(int minutes) {
        // Integer division and remainder split the minutes. For example, 90 gives 1 and 30, so
        // "2"; 75 gives 1 and 15, so "1"; 120 gives 2 and 0, so "2".
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        // Java's remainder keeps the sign of the dividend, so negative input lands here. For
        // example, -90 gives hours -1 and remainder -30, and returns "-1" without rounding.
        if (remainingMinutes == 0 || remainingMinutes < 0) {
            return String.valueOf(hours);
        }
        if (remainingMinutes >= 30) {
            return String.valueOf(hours + 1);
        }
        return String.valueOf(hours);
    }

    /**
     * Only delegates; the layout's back button reaches this too.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The title is set from the extras before the task starts. RouteLoadTask reads the preferences
     * assigned here, so they must be set before it runs.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hyderabadmetro_routes);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.titleView = (TextView) findViewById(R.id.tvTitle);
        try {
            String sourceName = getIntent().getStringExtra("src_name");
            String destinationName = getIntent().getStringExtra("dst_name");
            // A missing extra shows as the text "null" in the title, since string concatenation
            // prints null references that way.
            this.titleView.setText(sourceName + " -> " + destinationName);
            this.preferences = getSharedPreferences(MetroPrefKeys.cityKey, Context.MODE_PRIVATE);
            // Same launch as in HyderabadMetro: the thread-pool executor from API 11, plain
            // execute before that, and the return stops a second start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new RouteLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                return;
            }
            new RouteLoadTask().execute(new String[0]);
        } catch (Exception e) {
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    /**
     * Requires progressDialog, which only RouteLoadTask.onPreExecute creates.
     */
    public void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Computes the route off the main thread. doInBackground writes these fields and onPostExecute
     * reads them. The three lists start empty, so onPostExecute still finds non-null lists if the
     * background step stops early.
     */
    public class RouteLoadTask extends AsyncTask<String, Integer, String> {
        String distance;
        String destinationId;
        String fare;
        String language;
        ArrayList<HashMap<String, String>> routes;
        ArrayList<HashMap<String, String>> interchanges;
        String sourceId;
        /**
         * Each entry is a code such as 'S3', wrapped in single quotes. Together they cover every
         * station number from the lower id to the higher one.
         */
        ArrayList<String> stationCodes;
        String nameColumn;
        String travelTime;

        public RouteLoadTask() {
            this.routes = new ArrayList<>();
            this.interchanges = new ArrayList<>();
            this.stationCodes = new ArrayList<>();
        }

        public String doInBackground(String... strArr) {
            try {
                // Ids as put by HyderabadMetro, for example "S3".
                this.sourceId = MetroRoutes.this.getIntent().getStringExtra("src_id");
                this.destinationId = MetroRoutes.this.getIntent().getStringExtra("dst_id");
                DatabaseHelper databaseHelper = new DatabaseHelper(MetroRoutes.this, "hyderabadmetro.db", null, 1);
                databaseHelper.openDatabase().close();
                this.language = MetroRoutes.this.preferences.getString("lang", "en");
                // The column is chosen by "lang": "hi" gives SNameHindi and "te" gives
                // SNameTelugu, ignoring case; otherwise SNameEnglish.
                this.nameColumn = "SNameEnglish";
                if (this.language.equalsIgnoreCase("hi")) {
                    this.nameColumn = "SNameHindi";
                } else if (this.language.equalsIgnoreCase("te")) {
                    this.nameColumn = "SNameTelugu";
                }

                String order = "ASC";
                // replace removes every "S" before parsing, so "S12" becomes 12. An id that is
                // still not a number after that throws here, and the remaining steps are skipped.
                int fromStation = Integer.parseInt(this.sourceId.replace("S", ""));
                int toStation = Integer.parseInt(this.destinationId.replace("S", ""));
                // Codes are always built from the lower number up; only order flips. From S7 to
                // S3, fromStation 7 is greater, so order becomes "DESC" and the loop adds
                // 'S3','S4','S5','S6','S7'. From S2 to S4 the list is 'S2','S3','S4' with "ASC".
                // Equal ids give one code with "ASC".
                if (fromStation > toStation) {
                    order = "DESC";
                    while (toStation <= fromStation) {
                        this.stationCodes.add("'S" + String.valueOf(toStation) + "'");
                        toStation++;
                    }
                } else {
                    while (fromStation <= toStation) {
                        this.stationCodes.add("'S" + String.valueOf(fromStation) + "'");
                        fromStation++;
                    }
                }
                // The order string and the name column chosen above are passed along with the
                // codes.
                this.routes = databaseHelper.getRouteStations(this.stationCodes, order, this.nameColumn);

                // Distance is kept as the returned string; it is both shown and used for the fare
                // as is.
                this.distance = databaseHelper.getTotalDistance(this.stationCodes);
                // getTravelTime drops the ends from the list it is given, so it gets a copy.
                this.travelTime = databaseHelper.getTravelTime(new ArrayList<>(this.stationCodes));

                // Fare is looked up from the distance string, so it depends on the line above.
                this.fare = databaseHelper.getFare(this.distance);

                // Starting at 1 and stopping before the last index leaves out the first and last
                // rows, so the source and destination never count as interchanges. With 5 rows,
                // only indexes 1 to 3 are checked, and a row is kept when its "intersector" value
                // is "1".
                for (int i = 1; i < this.routes.size() - 1; i++) {
                    if (this.routes.get(i).get("intersector").equalsIgnoreCase("1")) {
                        this.interchanges.add(this.routes.get(i));
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Main-thread step that fills the views found in onPreExecute. The dialog is dismissed
         * outside the try, so it closes even if a step throws.
         */
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            try {
                MetroRoutes.this.routesList.setAdapter(new MetroRouteAdapter(this.routes, MetroRoutes.this));
                // More than two codes means at least one station lies between the ends. Otherwise
                // the count is shown as 0 and the interchange list gets no adapter.
                if (this.stationCodes.size() > 2) {
                    MetroRoutes.this.interchangeList.setAdapter(new InterchangeAdapter(this.interchanges, MetroRoutes.this));
                    MetroRoutes.this.switchesView.setText(String.valueOf(this.interchanges.size()));
                } else {
                    MetroRoutes.this.switchesView.setText(String.valueOf(0));
                }
                MetroRoutes.this.distanceView.setText(this.distance);
                // The travel time string is parsed as whole minutes and shown as rounded hours via
                // formatHours; for example, "95" becomes "2".
                MetroRoutes.this.timeView.setText(MetroRoutes.this.formatHours(Integer.parseInt(this.travelTime)));
                // The text of R.string.Rs is put before the fare with no space between.
                MetroRoutes.this.fareView.setText(MetroRoutes.this.getResources().getString(R.string.Rs) + this.fare);
            } catch (Exception e) {
            }
            MetroRoutes.this.hideProgress();
        }

        /**
         * Must run before onPostExecute: it creates the dialog that hideProgress dismisses and
         * looks up every view the results are written to.
         */
        public void onPreExecute() {
            super.onPreExecute();
            MetroRoutes.this.progressDialog = new ProgressDialog(MetroRoutes.this);
            MetroRoutes.this.progressDialog.setTitle("please_wait");
            MetroRoutes.this.progressDialog.setMessage("loading");
            MetroRoutes.this.progressDialog.setIcon(R.drawable.find_trains_grid);
            MetroRoutes.this.progressDialog.setCancelable(false);
            MetroRoutes.this.showProgress();
            MetroRoutes.this.routesList = (NonScrollListView) MetroRoutes.this.findViewById(R.id.metro_routes_lv);
            MetroRoutes.this.interchangeList = (NonScrollListView) MetroRoutes.this.findViewById(R.id.train_interchange_lv);
            MetroRoutes.this.fareView = (TextView) MetroRoutes.this.findViewById(R.id.fare);
            MetroRoutes.this.timeView = (TextView) MetroRoutes.this.findViewById(R.id.time);
            MetroRoutes.this.distanceView = (TextView) MetroRoutes.this.findViewById(R.id.distance);
            MetroRoutes.this.switchesView = (TextView) MetroRoutes.this.findViewById(R.id.switches);
        }
    }
}
