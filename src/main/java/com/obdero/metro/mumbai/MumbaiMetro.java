/*
 * Lets a user pick a source station, a destination station and an hour slot for a Mumbai metro
 * trip, then opens MumbaiMetroRoute with the chosen station codes and a time value. Spinner
 * listeners copy each selection into fields. The search button reads those fields, stores the
 * search in HistoryDbHelper unless an identical one exists, and starts the route screen. The
 * previous-search button hands the same history store, the search class and both time arrays to
 * PrevSearchClickListener, which replays a stored search. A native ad is requested when the screen
 * is created and shown in a card that is hidden if loading fails.
 */
package com.obdero.metro.mumbai;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;


public class MumbaiMetro extends AppCompatActivity {
    /**
     * Package-visible so PrevSearchClickListener can read past searches from the same store this
     * screen writes to.
     */
    HistoryDbHelper searchHistoryStore;
    Spinner destinationSpinner;
    Spinner sourceSpinner;
    Spinner timeSpinner;
    Button prevSearchButton;
    Button searchButton;
    List<String>  destinationStations= new ArrayList<>();
    /**
     * Codes from R.array.metro_values, where position i belongs to row i of sourceStations; the
     * destination spinner reads this array backwards.
     */
    String[] stationCodes;

    /**
     * Set only by the destination spinner listener, so it stays null until that spinner delivers a
     * selection.
     */
    String destinationCode = null;
    String destinationName = null;
    List<String> sourceStations= new ArrayList<>();

    /**
     * Filled by the source spinner listener in the same way as the destination fields.
     */
    String sourceCode = null;
    String sourceName = null;
    /**
     * The time value sent to the route screen, not the label shown in the spinner.
     */
    String selectedTime = null;

    /**
     * Fills the inflated ad layout from the ad. The main asset goes to the media view when the ad
     * has video, else to the image view when there is an image, else to the media view anyway.
     * Every text, icon, price, store, rating and advertiser view is then registered and filled.
     * Null optional fields are hidden: INVISIBLE for price, store, rating and advertiser, so the
     * layout keeps their space, and GONE for the icon. setNativeAd comes last, so the ad is bound
     * only after its views are registered and filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        VideoController videoController=nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
        ImageView mainImageView =unifiedNativeAdView.findViewById(R.id.ad_image);
        if (videoController.hasVideoContent()){
            unifiedNativeAdView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }else {
            if (nativeAd.getImages().size()!=0){
                unifiedNativeAdView.setImageView(mainImageView);

                // Only one of the two main asset views stays visible, and only the first image is
                // shown.
                mediaView.setVisibility(View.GONE);
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            }else {
                // With neither video nor images, the media view is still registered so the ad has
                // a main asset view.
                unifiedNativeAdView.setMediaView(mediaView);
            }
        }
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());

            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad and puts it into container, replacing whatever the container held.
     * The card R.id.cv_native_ad is hidden on failure and shown again by the other listener
     * callback.
     */
    public void loadNativeAd(LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated without a parent because it is attached to the container below.
                // Clearing the container first means a repeated load shows one ad rather than a
                // stack of them.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_small, null);
                populateNativeAdView(nativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });

        // Default video options, carried into the request through NativeAdOptions.
        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                // Hiding the card leaves no empty ad space.
                Log.i("dsityadmobnative","onAdFailedToLoad: "+i);
            }

            // Shows the card again after an earlier failure may have hidden it.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }
        });

        // The request runs asynchronously, so the listeners above receive the result after
        // onCreate has returned.
        builder.build().loadAd(
                new AdRequest.Builder().build());
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mumbai_metro);
        // Native ad
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Shared through the field with PrevSearchClickListener, so saves made here appear in the
        // previous-search dialog.
        searchHistoryStore = new HistoryDbHelper(MumbaiMetro.this);
        searchButton = (Button) findViewById(R.id.btn_search_train);
        prevSearchButton = (Button) findViewById(R.id.btn_prev_search);
        // The search class comes from the caller's "class" extra and is null if the caller sent
        // none. It is saved with each search and filters the previous-search list.
        final String searchClass = getIntent().getStringExtra("class");
        sourceSpinner = findViewById(R.id.central_source_spinner);
        // Row pos of this list selects stationCodes[pos], so this order must match
        // R.array.metro_values.
        sourceStations.add("Airport Road");
        sourceStations.add("Andheri");
        sourceStations.add("Asalpha");
        sourceStations.add("Azad Nagar");
        sourceStations.add("Chakala");
        sourceStations.add("DN Nagar");
        sourceStations.add("Ghatkopar");
        sourceStations.add("Jagruti Nagar");
        sourceStations.add("Marol");
        sourceStations.add("Saki Naka");
        sourceStations.add("Versova");
        sourceStations.add("Western Express Highway");


        stationCodes = getResources().getStringArray(R.array.metro_values);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sourceStations);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        sourceSpinner.setAdapter(dataAdapter); // Spinner click listener
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                MumbaiMetro.this.sourceCode = stationCodes[pos];
                MumbaiMetro.this.sourceName = sourceStations.get(pos);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        destinationSpinner = findViewById(R.id.central_destination_spinner);

        // The same stations in reverse, so row 0 here is the last source row.
        destinationStations.add("Western Express Highway");
        destinationStations.add("Versova");
        destinationStations.add("Saki Naka");
        destinationStations.add("Marol");
        destinationStations.add("Jagruti Nagar");
        destinationStations.add("Ghatkopar");
        destinationStations.add("DN Nagar");
        destinationStations.add("Chakala");
        destinationStations.add("Azad Nagar");
        destinationStations.add("Asalpha");
        destinationStations.add("Andheri");
        destinationStations.add("Airport Road");



        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterDestination = new ArrayAdapter<String>(this, R.layout.spinner_item, destinationStations);
        // Drop down layout style
        dataAdapterDestination.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        destinationSpinner.setAdapter(dataAdapterDestination); // Spinner click listener
        destinationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Example: with 12 codes, row 0 (Western Express Highway) reads stationCodes[12 - 1 -
            // 0] = stationCodes[11]. That is the same code the source spinner gives for its row
            // 11, the same station.
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // destination list is the station list in reverse order
                MumbaiMetro.this.destinationCode = stationCodes[stationCodes.length - 1 - pos];
                MumbaiMetro.this.destinationName = destinationStations.get(pos);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        timeSpinner = (Spinner) findViewById(R.id.time_spinner);
        final ArrayList<String> timeList = new ArrayList<>();
        // These are only labels. The value sent on is the entry at the same position in
        // R.array.time_value, so both lists must keep the same order and length.
        timeList.add("00:00-01:00 AM");
        timeList.add("01:00-02:00 AM");
        timeList.add("02:00-03:00 AM");
        timeList.add("03:00-04:00 AM");
        timeList.add("04:00-05:00 AM");
        timeList.add("05:00-06:00 AM");
        timeList.add("06:00-07:00 AM");
        timeList.add("07:00-08:00 AM");
        timeList.add("08:00-09:00 AM");
        timeList.add("09:00-10:00 AM");
        timeList.add("10:00-11:00 AM");
        timeList.add("11:00-11:59 AM");
        timeList.add("12:00-01:00 PM");
        timeList.add("01:00-02:00 PM");
        timeList.add("02:00-03:00 PM");
        timeList.add("03:00-04:00 PM");
        timeList.add("04:00-05:00 PM");
        timeList.add("05:00-06:00 PM");
        timeList.add("06:00-07:00 PM");
        timeList.add("07:00-08:00 PM");
        timeList.add("08:00-09:00 PM");
        timeList.add("09:00-10:00 PM");
        timeList.add("10:00-11:00 PM");
        timeList.add("11:00-11:59 PM");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterTime = new ArrayAdapter<String>(this, R.layout.spinner_item, timeList);
        // Drop down layout style
        dataAdapterTime.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        timeSpinner.setAdapter(dataAdapterTime);
        final String[] timeValues = getResources().getStringArray(R.array.time_value);
        ArrayList<String> timeValue_List = new ArrayList<>();
        Collections.addAll(timeValue_List, timeValues);
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String formattedDateTime = sdf.format(d);
        // Example: at 14:37 the 24-hour format gives "14", so the lookup is for "14:00" in the
        // time values. The spinner row at that index is chosen, which relies on time_value holding
        // HH:00 entries at the same positions as the labels.
        String[] strTime = formattedDateTime.split(":");
        // preselect the slot of the current hour
        timeSpinner.setSelection(timeValue_List.indexOf(strTime[0] + ":00"));
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stations are compared by code. A match shows the alert and returns before
                // anything is saved or opened.
                if (MumbaiMetro.this.sourceCode.equals(MumbaiMetro.this.destinationCode)) {
                    AlertDialog alert = new AlertDialog.Builder(MumbaiMetro.this).create();
                    alert.setTitle("Alert");
                    alert.setIcon(R.drawable.alert);
                    alert.setMessage("Source and Destination station can't be same");
                    alert.setButton(DialogInterface.BUTTON_NEUTRAL, MumbaiMetro.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                    return;
                }
                // Example: the label "02:00-03:00 PM" sits at position 14 of timeList, so
                // timeValues[14] is sent.
                selectedTime = timeValues[timeList.indexOf(timeSpinner.getSelectedItem().toString().trim())];
                // Saving is skipped when a search with the same class, names, codes and time label
                // exists, so the history keeps one row per search. A failure while saving only
                // shows a toast, and the route screen still opens.
                try {
                    if (!searchHistoryStore.searchExists(searchClass, sourceName, destinationName, sourceCode.trim(), destinationCode.trim(), timeSpinner.getSelectedItem().toString().trim())) {
                        searchHistoryStore.saveSearch(searchClass, sourceName, destinationName, sourceCode.trim(), destinationCode.trim(), timeSpinner.getSelectedItem().toString().trim());
                    }
                } catch (Exception e) {
                    Toast.makeText(MumbaiMetro.this, "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                }
                // The route screen gets station codes rather than names, and the time value rather
                // than its label.
                Intent intent = new Intent(MumbaiMetro.this, MumbaiMetroRoute.class);
                intent.putExtra("class", searchClass);
                intent.putExtra("source", sourceCode);
                intent.putExtra("destination", destinationCode);
                intent.putExtra("time", selectedTime);
                MumbaiMetro.this.startActivity(intent);
            }
        });
        // The listener gets both time arrays so it can turn a stored label back into its value.
        prevSearchButton.setOnClickListener(new PrevSearchClickListener(MumbaiMetro.this,searchClass,timeValues,timeList));

        getSharedPreferences(MetroPrefKeys.cityKey,Context.MODE_PRIVATE);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item closes the screen; any other item gets the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
