/*
 * Lets the user pick a source and destination metro station and opens a route screen for the pair.
 * onCreate starts a native ad load, fills the two autocomplete fields with the last pair saved in
 * shared preferences, and gives both fields one adapter built from the station names that
 * MetroDbHelper reads. A valid search saves the pair to the preferences and, if it is new, to
 * PrevSearchDbHelper, then starts MetroRoute with one-based station ids and the names as extras.
 * The recent-search dialog reads the same history and launches MetroRoute with the stored ids and
 * names, so both paths put the same four extras.
 */
package com.obdero.metro.bangalore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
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

import java.util.ArrayList;


/**
 * Activity holding the station search form; its fields are set in onCreate and read by the click
 * listeners registered there.
 */
public class BangaloreMetro extends AppCompatActivity {

    /**
     * Search history store; the search button checks and writes it, and the recent-search button
     * reads it.
     */
    PrevSearchDbHelper searchHistory;
    AutoCompleteTextView sourceInput,destinationInput;
    Button searchTrainButton,recentSearchButton;
    /**
     * Preferences file named by MetroPrefKeys.cityKey; it holds the last chosen source and
     * destination under srcKey and dstKey.
     */
    SharedPreferences prefs;
    /**
     * Assigned from the input fields on each search click; both stay null until the first click.
     */
    String sourceName = null, destinationName = null;


    /**
     * Binds one loaded native ad to the inflated ad layout. If the ad has video, the main area
     * uses the MediaView. Otherwise it uses the first image in the ImageView. If there are no
     * images either, it falls back to the MediaView and leaves the image view visible. Headline,
     * body and call-to-action text are set unconditionally. The optional asset views are shown or
     * hidden depending on whether the ad supplies them.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController videoController = nativeAd.getVideoController();

        // The callback only defers to the default onVideoEnd and adds no behaviour of its own.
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
            // Only the first image of the list is shown; any further images are ignored.
            if (nativeAd.getImages().size() != 0) {
                adView.setImageView(mainImageView);
                mainMediaView.setVisibility(View.GONE);
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            } else {
                // No video and no images: the MediaView is registered, and the ImageView keeps its
                // layout visibility.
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
            // A missing icon uses GONE, which collapses its space. The missing price, store,
            // rating and advertiser views below use INVISIBLE, which keeps their space in the
            // layout.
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
     * Requests one native ad with the admob_native unit id. A loaded ad replaces whatever
     * container holds, and a failed load hides the whole cv_native_ad card.
     */
    public void loadNativeAd(LinearLayout container) {
        // The ad unit id is read from the admob_native string resource.
        AdLoader.Builder adLoaderBuilder =
                new AdLoader.Builder(this, getString(R.string.admob_native));

        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated without a parent, so the view gets its layout params only when it is
                // added to container below.
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);

                populateNativeAd(nativeAd, adView);
                container.removeAllViews();
                container.addView(adView);

            }
        });


        // Default video options, attached to the native ad options so the loader requests ads with
        // them.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoaderBuilder.withNativeAdOptions(adOptions);

        // The listener finds the cv_native_ad card by id on this activity rather than through
        // container, so the activity layout must contain that card.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                // Only the SDK error code is logged; the user sees nothing besides the hidden
                // card.
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }
        };

        AdLoader adLoader = adLoaderBuilder.withAdListener(adListener).build();
        // The request is asynchronous: onCreate carries on, and the loaded or failed callbacks run
        // later.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Only calls the default back behaviour, which finishes this activity; the layout's back
     * button routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangalore_metro);

        // Sets the fullscreen flag on this window after the content view is in place.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        // The ad load is started before the form is wired; its callbacks arrive later.
        loadNativeAd(nativeAdContainer);


        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Opened before the inputs are filled, because the last pair is restored from it a few
        // steps below.
        prefs = getSharedPreferences(MetroPrefKeys.cityKey, Context.MODE_PRIVATE);
        // Created in onCreate, before either button can be clicked, because both click handlers
        // use it.
        searchHistory = new PrevSearchDbHelper(this);


        searchTrainButton = (Button) findViewById(R.id.btn_search_train);

        recentSearchButton = (Button) findViewById(R.id.btn_recent_search);

        sourceInput = (AutoCompleteTextView) findViewById(R.id.central_source_spinner);
        destinationInput = (AutoCompleteTextView) findViewById(R.id.central_destination_spinner);

        // A stored value of only spaces counts as empty, so the field keeps its layout default.
        if (!prefs.getString(MetroPrefKeys.srcKey, "").trim().isEmpty()) {
            sourceInput.setText(prefs.getString(MetroPrefKeys.srcKey, ""));
        }
        if (!prefs.getString(MetroPrefKeys.dstKey, "").trim().isEmpty()) {
            destinationInput.setText(prefs.getString(MetroPrefKeys.dstKey, ""));
        }


        // Touching the right-hand drawable clears the field.
        sourceInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables is the right drawable; the array order is left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Compares the raw X of the release with the field's right edge minus the
                    // drawable width. Example: with a right edge of 1000 and a drawable 60 wide, a
                    // release at raw X 940 or more clears the field.
                    if (event.getRawX() >= (sourceInput.getRight() - sourceInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        sourceInput.setText("");
                        // Returning true consumes the release so the tap goes no further; every
                        // other event returns false and keeps normal handling.
                        return true;
                    }
                }
                return false;
            }
        });

        // Same clear-on-drawable behaviour as the source field.
        destinationInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (destinationInput.getRight() - destinationInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        destinationInput.setText("");
                        return true;
                    }
                }
                return false;
            }
        });


        // The database returned by openCopiedDatabase is closed at once, before getStationNames
        // reads the names.
        final MetroDbHelper dbHelper = new MetroDbHelper(this, "Kolkatametro.db", null, 1);
        dbHelper.openCopiedDatabase().close();
        // A station's list position serves as its id: position p is sent as id p+1 throughout the
        // search handler.
        final ArrayList<String> stations = dbHelper.getStationNames();
        // One adapter is shared by both fields, so both suggest the same station list.
        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>
                (this, R.layout.spinner_item, stations);

        sourceInput.setThreshold(1);//will start working from first character
        sourceInput.setAdapter(autoCompleteAdapter);//setting the adapter data into the AutoCompleteTextView

        destinationInput.setThreshold(1);//will start working from first character
        destinationInput.setAdapter(autoCompleteAdapter);//setting the adapter data into the AutoCompleteTextView

        searchTrainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is kept untrimmed; the emptiness checks trim it, but the equality
                // test and the lookup below use the exact text.
                sourceName = sourceInput.getText().toString();
                destinationName = destinationInput.getText().toString();

                if (sourceName.trim().isEmpty()) {

                    Toast.makeText(BangaloreMetro.this, "Enter Source", Toast.LENGTH_LONG).show();

                } else if (destinationName.trim().isEmpty()) {
                    Toast.makeText(BangaloreMetro.this, "Enter Destination", Toast.LENGTH_LONG).show();
                } else if (sourceName.equals(destinationName)) {
                    // The comparison is exact and case-sensitive, so "A" and "A " pass this check;
                    // the indexOf lookup below then rejects any text that is not exactly a station
                    // name.
                    Toast.makeText(BangaloreMetro.this, "Source Destination can't be same", Toast.LENGTH_LONG).show();
                } else {


                    // indexOf needs an exact match with a list entry, so typed text that differs
                    // from every station name gives -1.
                    int sourcePos = stations.indexOf(sourceInput.getText().toString());
                    int destinationPos = stations.indexOf(destinationInput.getText().toString());
                    if (sourcePos == -1) {

                        Toast.makeText(BangaloreMetro.this, "Invalid source", Toast.LENGTH_LONG).show();

                    } else if (destinationPos == -1) {

                        Toast.makeText(BangaloreMetro.this, "Invalid destination", Toast.LENGTH_LONG).show();
                    } else {
                        // commit writes synchronously, so both keys are saved before the route
                        // screen starts and this pair is restored when the search screen is next
                        // created.
                        prefs.edit().putString(MetroPrefKeys.srcKey, stations.get(sourcePos)).commit();
                        prefs.edit().putString(MetroPrefKeys.dstKey, stations.get(destinationPos)).commit();

                        try {
                            // Ids are one-based: the station at list position 0 is stored and sent
                            // as "1". The pair is saved only when hasSearch does not find it, so
                            // repeating a search adds no duplicate row.
                            if (!searchHistory.hasSearch(String.valueOf(sourcePos + 1), String.valueOf(destinationPos + 1))) {
                                searchHistory.saveSearch(String.valueOf(sourcePos + 1), stations.get(sourcePos), String.valueOf(destinationPos + 1), stations.get(destinationPos));
                            }
                        } catch (Exception e) {


                            // A history failure only shows a toast; the route screen still opens
                            // below.
                            Toast.makeText(BangaloreMetro.this, "DATA NOT SAVED",
                                    Toast.LENGTH_LONG).show();
                        }

                        // MetroRoute receives the ids as strings plus the display names; the
                        // recent-search dialog sends the same four extras.
                        Intent myIntent = new Intent(BangaloreMetro.this, MetroRoute.class);
                        myIntent.putExtra("src_id", String.valueOf(sourcePos + 1));
                        myIntent.putExtra("src_name", stations.get(sourcePos));
                        myIntent.putExtra("dst_id", String.valueOf(destinationPos + 1));
                        myIntent.putExtra("dst_name", stations.get(destinationPos));
                        startActivity(myIntent);


                    }
                }

            }
        });


        recentSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each entry is a row of strings read by index: 1 and 2 are the source id and
                // name, 3 and 4 the destination id and name. Reversing shows the rows in the
                // opposite order to how getRecentSearches returns them.
                final ArrayList<ArrayList<String>> list = searchHistory.getRecentSearches();
                java.util.Collections.reverse(list);
                if (list.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BangaloreMetro.this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle("Previous search");


                    // Each row uses the item_prev_search layout with its text in the txt view;
                    // dialog position i maps to list entry i.
                    final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(BangaloreMetro.this, R.layout.item_prev_search, R.id.txt);
                    for (int i = 0; i < list.size(); i++) {
                        // Shown as "source -> destination", for example "A -> B".
                        String item = list.get(i).get(2) + " -> " + list.get(i).get(4);
                        listAdapter.add(item);
                    }
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Picking an entry also makes it the pair restored into the fields the
                            // next time this screen is created.
                            prefs.edit().putString(MetroPrefKeys.srcKey, list.get(which).get(2)).commit();
                            prefs.edit().putString(MetroPrefKeys.dstKey, list.get(which).get(4)).commit();

                            Intent myIntent = new Intent(BangaloreMetro.this, MetroRoute.class);
                            // Ids are passed exactly as stored, that is, the one-based strings
                            // saved by the search handler.
                            myIntent.putExtra("src_id", list.get(which).get(1));
                            myIntent.putExtra("src_name", list.get(which).get(2));
                            myIntent.putExtra("dst_id", list.get(which).get(3));
                            myIntent.putExtra("dst_name", list.get(which).get(4));
                            startActivity(myIntent);

                        }
                    });
                    builder.show();

                } else {
                    Toast.makeText(BangaloreMetro.this, "No previous search", Toast.LENGTH_LONG).show();
                }

            }
        });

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

}
