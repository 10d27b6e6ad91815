/*
 * Lets the user pick a source and destination metro station and then opens the route screen for
 * them. onCreate looks up the views, starts a native ad load and runs StationLoadTask. That task
 * reads every station from the local database in the background and builds two index-aligned lists
 * of ids and names, in the language stored under "lang". Click listeners are attached only when
 * the task finishes: tapping either field hides the form and adds StationListFragment in the frame
 * with the name list, and back or hideStationList removes it and shows the form again. The search
 * button checks both names against the list and starts MetroRoutes with the matching ids and
 * names.
 */
package com.obdero.metro.hyderabad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
 * Activity state lives in these fields. Views are looked up in onCreate, and StationLoadTask and
 * its listeners reach them through HyderabadMetro.this.
 */
public class HyderabadMetro extends AppCompatActivity {
    /**
     * Created in onCreate before StationLoadTask starts, so showProgress and hideProgress find it
     * set.
     */
    public ProgressDialog progressDialog;
    public LinearLayout contentLayout;
    EditText sourceInput;
    EditText destinationInput;
    /**
     * Hosts StationListFragment. Its visibility is the flag onBackPressed uses to tell whether the
     * station list is open.
     */
    FrameLayout fragmentContainer;
    /**
     * Source and destination hold the trimmed field text taken on each search click, and stay null
     * until the first click.
     */
    String destination = null;
    String source = null;
    Button searchButton;
    /**
     * Opened under MetroPrefKeys.cityKey in onCreate and read in the background for the "lang"
     * value.
     */
    SharedPreferences preferences;

    /**
     * Fills an inflated ad layout from a loaded ad. The main visual is picked in order: video
     * content uses the media view and hides the image view; otherwise a non-empty image list puts
     * the first image in the image view and hides the media view; with neither, the media view is
     * used. Each asset view is registered on the ad view, then read back through its getter to set
     * its text or image.
     */
    private void populateAdView(UnifiedNativeAd loadedNativeAd, UnifiedNativeAdView mAdView) {
        VideoController vc = loadedNativeAd.getVideoController();
        // The callback only delegates to the default video-end handling.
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

        // These views must be registered first, because every getter call below returns the view
        // set here.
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
        // A missing icon is hidden with GONE so it frees its space. The optional price, store,
        // rating and advertiser below use INVISIBLE and keep theirs.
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

        // Handing the ad over comes last, after every asset view is registered and filled.
        mAdView.setNativeAd(loadedNativeAd);
    }

    /**
     * Requests one native ad for the unit id in R.string.admob_native. On success the ad is
     * inflated from ad_unit_admob_small, filled by populateAdView and put in the container. The
     * listener shows the card cv_native_ad on load and hides it on failure.
     */
    public void loadNativeAd(final LinearLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Inflated with no parent; the container is attached to it two lines below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateAdView(unifiedNativeAd, adView);
                // Clearing first leaves at most one ad view in the container when the callback
                // fires again.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build());
        builder.withAdListener(new AdListener() {

            // On failure the whole card is hidden and the error code is logged under the tag
            // "dsityadmobnative".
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

    /**
     * Writes a station name into the destination field; setSource below does the same for the
     * source field. These are the fields the search button reads.
     */
    public void setDestination(String str) {
        destinationInput.setText(str);
    }

    public void setSource(String str) {
        sourceInput.setText(str);
    }

    /**
     * The layout's back button also calls this method, so both paths close an open station list
     * before leaving the screen.
     */
    public void onBackPressed() {
        // Close the station list first when it is open
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            hideStationList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here. The dialog, preferences and views must be set before StationLoadTask
     * starts, because its onPreExecute shows the dialog, its background step reads the preferences
     * and its onPostExecute attaches listeners to these views.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hyderabadmetro);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        // The ad load starts before the view setup below and does not depend on it.
        loadNativeAd(nativeAdContainer);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        try {
            this.progressDialog = new ProgressDialog(this);
            this.preferences = getSharedPreferences(MetroPrefKeys.cityKey, Context.MODE_PRIVATE);
            this.contentLayout = (LinearLayout) findViewById(R.id.content);
            // The form starts visible and the station-list frame hidden. The field listeners and
            // hideStationList swap these two states.
            this.contentLayout.setVisibility(View.VISIBLE);
            this.fragmentContainer = (FrameLayout) findViewById(R.id.frame);
            this.fragmentContainer.setVisibility(View.GONE);
            this.sourceInput = (EditText) findViewById(R.id.central_source_spinner);
            this.destinationInput = (EditText) findViewById(R.id.central_destination_spinner);
            this.searchButton = (Button) findViewById(R.id.btn_search_train);
            // executeOnExecutor exists from API 11 onwards and runs the task on the shared thread
            // pool. The return keeps the line below from starting the task a second time. The
            // string passed is not read by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new StationLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                return;
            }
            // Older versions use plain execute.
            new StationLoadTask().execute(new String[0]);
        } catch (Exception e) {
        }
    }

    /**
     * The toolbar home item closes the activity; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    /**
     * Removes the fragment that the field listeners added under the tag "MetroListFragmentTag",
     * then hides the frame and shows the form again.
     */
    public void hideStationList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragmentManager.findFragmentByTag("MetroListFragmentTag"));
        fragmentTransaction.commit();
        this.fragmentContainer.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both helpers check isShowing, so a repeated show or hide call does nothing.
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
     * Loads stations off the main thread and then wires up the form. stationIds and stationNames
     * are filled in the same order from stations, so an index in one matches the other: if a name
     * sits at index 4 of stationNames, its id is stationIds.get(4). The constructor creates the
     * lists empty, so listeners see an empty name list when loading stops early.
     */
    public class StationLoadTask extends AsyncTask<String, Integer, String> {
        ArrayList<String> stationIds;
        ArrayList<String> stationNames;
        ArrayList<HashMap<String, String>> stations;

        public StationLoadTask() {
            this.stations = new ArrayList<>();
            this.stationNames = new ArrayList<>();
            this.stationIds = new ArrayList<>();
        }

        public String doInBackground(String... strArr) {
            try {
                // Uses database file "hyderabadmetro.db" at version 1. openDatabase() is called
                // and its result closed before the station query.
                DatabaseHelper databaseHelper = new DatabaseHelper(HyderabadMetro.this, "hyderabadmetro.db", null, 1);
                databaseHelper.openDatabase().close();
                this.stations = databaseHelper.getAllStations();
                for (int i = 0; i < this.stations.size(); i++) {
                    // Ids come from the "SId" column of each row, in the order getAllStations
                    // returns the rows.
                    this.stationIds.add(this.stations.get(i).get("SId"));
                }
                // "hi" picks the SNameHindi column and "te" picks SNameTelugu, ignoring case. Any
                // other value, including the default "en", picks SNameEnglish.
                String language = HyderabadMetro.this.preferences.getString("lang", "en");
                if (language.equalsIgnoreCase("hi")) {
                    for (int i = 0; i < this.stations.size(); i++) {
                        this.stationNames.add(this.stations.get(i).get("SNameHindi"));
                    }
                } else if (language.equalsIgnoreCase("te")) {
                    for (int i = 0; i < this.stations.size(); i++) {
                        this.stationNames.add(this.stations.get(i).get("SNameTelugu"));
                    }
                } else {
                    for (int i = 0; i < this.stations.size(); i++) {
                        this.stationNames.add(this.stations.get(i).get("SNameEnglish"));
                    }
                }
            } catch (Exception e) {
            }
            // The result is always null; onPostExecute does not use it.
            return null;
        }

        /**
         * Runs on the main thread after the background step. Until it attaches these listeners,
         * the fields and the search button do nothing when tapped. The progress dialog is hidden
         * at the end whatever happens in between.
         */
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            try {
                HyderabadMetro.this.sourceInput.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // With no names loaded, the tap only shows "Try again" and the form stays
                        // as it is.
                        if (StationLoadTask.this.stationNames.size() > 0) {
                            HyderabadMetro.this.fragmentContainer.setVisibility(View.VISIBLE);
                            // The form is made INVISIBLE rather than GONE, so it keeps its place
                            // in the layout under the frame.
                            HyderabadMetro.this.contentLayout.setVisibility(View.INVISIBLE);
                            Bundle bundle = new Bundle();
                            // "click" tells the fragment which field was tapped, here "source";
                            // the destination listener sends "destination".
                            bundle.putString("click", "source");
                            bundle.putStringArrayList("stations_list", StationLoadTask.this.stationNames);
                            FragmentManager fragmentManager = HyderabadMetro.this.getSupportFragmentManager();
                            Fragment stationListFragment = new StationListFragment();
                            stationListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // The tag must match the one hideStationList looks up to remove this
                            // fragment.
                            fragmentTransaction.add(R.id.frame, stationListFragment, "MetroListFragmentTag");
                            fragmentTransaction.commit();
                            // The return skips the toast below once the list is shown.
                            return;
                        }
                        Toast.makeText(HyderabadMetro.this, "Try again", Toast.LENGTH_SHORT).show();
                    }
                });
                // Same as the source listener except for the "click" value.
                HyderabadMetro.this.destinationInput.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (StationLoadTask.this.stationNames.size() > 0) {
                            HyderabadMetro.this.fragmentContainer.setVisibility(View.VISIBLE);
                            HyderabadMetro.this.contentLayout.setVisibility(View.INVISIBLE);
                            Bundle bundle = new Bundle();
                            bundle.putString("click", "destination");
                            bundle.putStringArrayList("stations_list", StationLoadTask.this.stationNames);
                            FragmentManager fragmentManager = HyderabadMetro.this.getSupportFragmentManager();
                            Fragment stationListFragment = new StationListFragment();
                            stationListFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.frame, stationListFragment, "MetroListFragmentTag");
                            fragmentTransaction.commit();
                            return;
                        }
                        Toast.makeText(HyderabadMetro.this, "Try again", Toast.LENGTH_SHORT).show();
                    }
                });
                HyderabadMetro.this.searchButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // contains and indexOf compare with equals, so the trimmed text must match
                        // a list entry exactly, letter case included. Text that differs from an
                        // entry only in case fails the checks below.
                        HyderabadMetro.this.source = HyderabadMetro.this.sourceInput.getText().toString().trim();
                        HyderabadMetro.this.destination = HyderabadMetro.this.destinationInput.getText().toString().trim();
                        // Checks run in order on the trimmed names: source empty or no station,
                        // destination empty or no station, then equal names. The route screen
                        // starts only when all three pass.
                        if (HyderabadMetro.this.source.trim().isEmpty() || !StationLoadTask.this.stationNames.contains(HyderabadMetro.this.source)) {
                            Toast.makeText(HyderabadMetro.this, "Enter source", Toast.LENGTH_LONG).show();
                        } else if (HyderabadMetro.this.destination.trim().isEmpty() || !StationLoadTask.this.stationNames.contains(HyderabadMetro.this.destination)) {
                            Toast.makeText(HyderabadMetro.this, "Enter destination", Toast.LENGTH_LONG).show();
                        } else if (HyderabadMetro.this.source.trim().equals(HyderabadMetro.this.destination.trim())) {
                            Toast.makeText(HyderabadMetro.this, "source destination can't same", Toast.LENGTH_LONG).show();
                        } else {
                            // indexOf returns the first matching position, which is also the id's
                            // position in stationIds; the destination id is found the same way two
                            // lines down. For a source at index 2 and a destination at index 9,
                            // the extras carry stationIds.get(2) and stationIds.get(9).
                            int sourceIndex = StationLoadTask.this.stationNames.indexOf(HyderabadMetro.this.source);
                            // MetroRoutes reads "src_id", "src_name", "dst_id" and "dst_name" by
                            // these keys.
                            Intent intent = new Intent(HyderabadMetro.this, MetroRoutes.class);
                            intent.putExtra("src_id", StationLoadTask.this.stationIds.get(sourceIndex));
                            intent.putExtra("src_name", HyderabadMetro.this.source);
                            intent.putExtra("dst_id", StationLoadTask.this.stationIds.get(StationLoadTask.this.stationNames.indexOf(HyderabadMetro.this.destination)));
                            intent.putExtra("dst_name", HyderabadMetro.this.destination);
                            HyderabadMetro.this.startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
            }
            // This sits outside the try, so the dialog is dismissed even when attaching a listener
            // throws.
            HyderabadMetro.this.hideProgress();
        }

        /**
         * Runs on the main thread before doInBackground. The dialog is made non-cancelable, so it
         * stays until onPostExecute hides it.
         */
        public void onPreExecute() {
            super.onPreExecute();
            HyderabadMetro.this.progressDialog.setMessage("Loading");
            HyderabadMetro.this.progressDialog.setCancelable(false);
            HyderabadMetro.this.showProgress();
        }
    }
}
