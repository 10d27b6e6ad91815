/*
 * Runs the home screen, where sixteen icons each open a train or metro screen and then try to show
 * an interstitial, plus a native ad card and a gift icon that opens a dialog for one entry of the
 * ads list. The interstitial is rebuilt on every onResume, set to null once it closes or fails,
 * and shown only when loaded. The ads list is filled three ways: loadCachedAds parses the stored
 * "splash_json" response, onAdsLoaded receives AdFetcher results, and refreshAds chooses between a
 * fetch and the cache by connectivity. A connectivity receiver is registered in onResume and
 * unregistered in onPause, so those two calls must stay paired.
 */
package com.obdero.irctc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.obdero.metro.bangalore.BangaloreMetro;
import com.obdero.metro.hyderabad.HyderabadMetro;
import com.obdero.metro.kolkata.KolkataMetro;
import com.obdero.metro.mumbai.MumbaiMetro;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdFetcher;
import codec.Decoder;
import model.AdItem;
import receiver.ConnectivityReceiver;
import util.AppRater;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, AdFetcher.AdListener {

    /**
     * Null until loadCachedAds, onAdsLoaded or refreshAds assigns it; the gift dialog opens only
     * with at least one entry here.
     */
    ArrayList<AdItem> ads;
    /**
     * Assigned by loadInterstitial on each onResume and reset to null by its listener on close or
     * load failure, which is how showInterstitial skips an ad that was already used or never
     * arrived.
     */
    private InterstitialAd interstitialAd;

    /**
     * Each call replaces the previous instance, so an ad loaded before a pause is dropped and a
     * new one is requested on resume.
     */
    private void loadInterstitial(Context c) {
        interstitialAd = new InterstitialAd(c);
        interstitialAd.setAdUnitId(c.getResources().getString(R.string.admob_inter));
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Clearing the field makes showInterstitial a no-op until the next onResume loads
                // a fresh ad, so one loaded ad is shown at most once.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load also clears the field; the error code is only logged, and no retry
                // happens until the next onResume.
                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    //<============================================ Start admob native ads
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Binds the loaded ad's assets into the views inflated from ad_unit_admob_small and
        // registers each view on adView; setNativeAd is called last, after every asset view has
        // been assigned and filled.
        VideoController videoController = nativeAd.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Media choice: video content uses the MediaView and hides the image; otherwise the first
        // image goes into the ImageView and the MediaView is hidden; with no images at all the
        // MediaView is registered and neither view is hidden.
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

        // Optional assets: a missing icon is set GONE and frees its space, while a missing price,
        // store, rating or advertiser is set INVISIBLE, which keeps its space in the layout.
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

    private ConnectivityReceiver connectivityReceiver;
    private AdFetcher adFetcher;
    /**
     * Replaces adFetcher on every call; results come back through onAdsLoaded.
     */
    private void fetchAds() {
        adFetcher = new AdFetcher();
        // Passing this registers the activity as the AdFetcher.AdListener, so the outcome of the
        // fetch arrives in onAdsLoaded.
        adFetcher.fetch(this, Decoder.decode("8D34B063B283DC87314095CBEC0D7A364C7D91E27288949E9D8806C4822B4987"), false);
    }

    private void displayAds(ArrayList<AdItem> ads) {
    }

    private void showInterstitial() {
        // The null check covers an ad that was already closed or failed; isLoaded covers one that
        // is still loading, so a tap during loading shows nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Offline fallback that rebuilds ads from the last stored response under "splash_json". ads
     * keeps its previous value when the string is empty, status is false, data is empty, or the
     * JSON is malformed; a JSONException is only printed. Links found before a later exception
     * stay assigned.
     */
    private void loadCachedAds() {
        String splash_json = AppRater.readString(this, "splash_json");
        if (!TextUtils.isEmpty(splash_json)) {
            try {
                JSONObject response = new JSONObject(splash_json);
                if (response.getBoolean("status")) {
                    // org.json optString returns an empty string for an absent key, so the isEmpty
                    // test is what keeps the current AppRater links when "ac_link" or
                    // "privacy_link" is missing or blank.
                    if (response.optString("ac_link") != null && !TextUtils.isEmpty(response.optString("ac_link")))
                        AppRater.acLink = response.optString("ac_link");
                    if (response.optString("privacy_link") != null && !TextUtils.isEmpty(response.optString("privacy_link")))
                        AppRater.privacyLink = response.optString("privacy_link");

                    JSONArray data = response.getJSONArray("data");
                    if (data.length() != 0) {
                        // A new list is built and shuffled on each load, so the gift dialog sees a
                        // different order after each refresh.
                        ArrayList<AdItem> _ads = AdFetcher.parse(data);
                        ads = new ArrayList<>();
                        ads.addAll(_ads);
                        Collections.shuffle(ads);
                        displayAds(ads);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one small native ad into container. The cv_native_ad card is hidden on failure and
     * made visible again from the listener's onAdLoaded() callback.
     */
    public void loadNativeAd(final LinearLayout container) {
        // The ad unit id comes from the admob_native string resource.
        final AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Inflated without a parent; clearing container before adding leaves this ad view
                // as its only child, even if several ads load over time.
                UnifiedNativeAdView ad_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateNativeAd(unifiedNativeAd, ad_view);
                container.removeAllViews();
                container.addView(ad_view);
            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {

            // Both callbacks look up cv_native_ad in the activity layout, so activity_start must
            // contain that card or the lookup returns null and the call on it fails.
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

    // from_cache: the list comes from the cached response, not a fresh fetch
    @Override
    public void onAdsLoaded(ArrayList<AdItem> ads, boolean from_cache) {
        // Fresh results go to AppRater.freshAds, and a shuffled copy becomes this.ads; cached
        // results only update AppRater.cachedAds and leave this.ads as it was. A null or empty
        // list is stored as a new empty list, so neither AppRater field is set to null here.
        if (!from_cache) {
            AppRater.freshAds = ads != null && ads.size() > 0 ? ads : new ArrayList<AdItem>();
            // Copying into a new list keeps later shuffles of this.ads, here and in the gift
            // dialog, from reordering AppRater.freshAds itself.
            this.ads = new ArrayList<>();
            this.ads.addAll(AppRater.freshAds);
            Collections.shuffle(this.ads);
            displayAds(this.ads);
        } else {
            AppRater.cachedAds = ads != null && ads.size() > 0 ? ads : new ArrayList<AdItem>();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private ImageView timetableIcon, liveStatusIcon, routeIcon, stationStatusIcon, coachLayoutIcon, pnrIcon, pfLocateIcon,
            trainCancelIcon, trainDivertedIcon, trainRescheduleIcon, mealChargeIcon, refundRuleIcon, giftIcon;
    private ImageView bangaloreIcon, hyderabadIcon, kolkataIcon, mumbaiIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the sixteen navigation icons to this activity's onClick, starts the native ad
        // request and gives the gift icon its own listener; the interstitial and the connectivity
        // receiver are set up in onResume instead.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        loadNativeAd(nativeAdContainer);

        timetableIcon = (ImageView)findViewById(R.id.btnTimetable);
        liveStatusIcon = (ImageView)findViewById(R.id.btnLivestatus);
        routeIcon = (ImageView)findViewById(R.id.btnRoute);
        stationStatusIcon = (ImageView)findViewById(R.id.btnStationstatus);
        coachLayoutIcon = (ImageView)findViewById(R.id.btnCoachlayout);
        pnrIcon = (ImageView)findViewById(R.id.btnPnr);
        pfLocateIcon = (ImageView)findViewById(R.id.btnPFLocate);
        trainCancelIcon = (ImageView)findViewById(R.id.btnTraincancel);
        trainDivertedIcon = (ImageView)findViewById(R.id.btnTraindiverted);
        trainRescheduleIcon = (ImageView)findViewById(R.id.btnTrainreschedule);
        mealChargeIcon = (ImageView)findViewById(R.id.btnMealcharge);
        refundRuleIcon = (ImageView)findViewById(R.id.btnRefundrule);
        bangaloreIcon = (ImageView)findViewById(R.id.btnBanglore);
        hyderabadIcon = (ImageView)findViewById(R.id.btnHydrabad);


        kolkataIcon = (ImageView)findViewById(R.id.btnKolkata);
        mumbaiIcon = (ImageView)findViewById(R.id.btnMumbai);


        // Each id bound here has a case in onClick; an icon bound without a matching case falls
        // into the default branch and does nothing.
        timetableIcon.setOnClickListener(this);
        liveStatusIcon.setOnClickListener(this);
        routeIcon.setOnClickListener(this);
        stationStatusIcon.setOnClickListener(this);
        coachLayoutIcon.setOnClickListener(this);
        pnrIcon.setOnClickListener(this);
        pfLocateIcon.setOnClickListener(this);
        trainCancelIcon.setOnClickListener(this);
        trainDivertedIcon.setOnClickListener(this);
        trainRescheduleIcon.setOnClickListener(this);
        mealChargeIcon.setOnClickListener(this);
        refundRuleIcon.setOnClickListener(this);
        bangaloreIcon.setOnClickListener(this);
        hyderabadIcon.setOnClickListener(this);


        kolkataIcon.setOnClickListener(this);
        mumbaiIcon.setOnClickListener(this);

        giftIcon = (ImageView)findViewById(R.id.gift);
        
        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps, and taps before any entry was loaded, only show a toast; the dialog
                // needs network because it loads the icon and opens a link.
                if (AppRater.is_online(StartActivity.this) && ads != null && !ads.isEmpty()) {

                    // Not cancelable, so back presses and outside taps are ignored; only the
                    // dismiss or download button closes the dialog.
                    final Dialog dialog = new Dialog(StartActivity.this);
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_ad);

                    Button dialogDismiss = (Button) dialog.findViewById(R.id.dialog_dismiss);
                    Button download_btn = (Button) dialog.findViewById(R.id.dialog_download);
                    TextView adText = (TextView) dialog.findViewById(R.id.dialog_ad_text);
                    TextView adTitle = (TextView) dialog.findViewById(R.id.dialog_ad_title);

                    ImageView icon = (ImageView) dialog.findViewById(R.id.dialog_ad_icon);

                    // Shuffling the shared list before reading index 0 picks a random entry on
                    // each tap; the download button later reads ads.get(0) again to find the link
                    // of the entry shown.
                    Collections.shuffle(ads);
                    adTitle.setText(ads.get(0).getTitle());
                    // Glide shows the launcher icon as a placeholder until the entry's icon
                    // finishes loading, and keeps it if the load fails.
                    Glide.with(StartActivity.this).load(ads.get(0).getIcon()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(icon);

                    final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    // With INFINITE repeats, the shake on adText runs for as long as the dialog is
                    // shown.
                    animation.setRepeatCount(Animation.INFINITE);

                    download_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            // An ACTION_VIEW intent passes the entry's link to whichever app
                            // handles that URI; the dialog is dismissed after the launch.
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(ads.get(0).getLink()));
                            startActivity(intent);

                            dialog.dismiss();
                        }
                    });

                    adText.startAnimation(animation);

                    dialogDismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(StartActivity.this, "Check Your Internet Conncetion!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException, and the lifecycle always calls onResume
        // before onPause.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume supplies a new interstitial after a previous one was shown on a
        // navigation tap and then set to null on close.
        loadInterstitial(this);
        // A new receiver is created on each resume, with this activity passed to its constructor,
        // and the onPause call unregisters that same instance.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view's id to its target activity. Unknown ids return before
        // startActivity, so they never trigger an interstitial. Every recognized tap calls
        // showInterstitial right after starting the target, and it only appears if an ad is
        // loaded.
        Intent i = null;
        switch (v.getId()) {
            case R.id.btnTimetable:
                i = new Intent(StartActivity.this, TimeTable_Activity.class);
                break;
            case R.id.btnLivestatus:
                i = new Intent(StartActivity.this, LiveStatus.class);
                break;
            case R.id.btnRoute:
                i = new Intent(StartActivity.this, RouteSchedule.class);
                break;
            case R.id.btnStationstatus:
                i = new Intent(StartActivity.this, StationStatus.class);
                break;
            case R.id.btnCoachlayout:
                i = new Intent(StartActivity.this, CoachLayoutActivity.class);
                break;
            case R.id.btnPnr:
                i = new Intent(StartActivity.this, PNRActivity.class);
                break;
            case R.id.btnPFLocate:
                i = new Intent(StartActivity.this, PFLocatorActivity.class);
                break;
            case R.id.btnTraincancel:
                i = new Intent(StartActivity.this, TrainCancelActivity.class);
                break;
            case R.id.btnTraindiverted:
                i = new Intent(StartActivity.this, TrainDivertedActivity.class);
                break;
            case R.id.btnTrainreschedule:
                i = new Intent(StartActivity.this, TrainRescheduleActivity.class);
                break;
            case R.id.btnMealcharge:
                i = new Intent(StartActivity.this, MealChargeActivity.class);
                break;
            case R.id.btnRefundrule:
                i = new Intent(StartActivity.this, RefundRuleActivity.class);
                break;
            case R.id.btnBanglore:
                i = new Intent(StartActivity.this, BangaloreMetro.class);
                break;
            case R.id.btnHydrabad:
                i = new Intent(StartActivity.this, HyderabadMetro.class);
                break;
            case R.id.btnKolkata:
                i = new Intent(StartActivity.this, KolkataMetro.class);
                break;
            case R.id.btnMumbai:
                i = new Intent(StartActivity.this, MumbaiMetro.class);
                // Only the Mumbai metro intent carries an extra: "class" set to "metro".
                i.putExtra("class", "metro");
                break;          
            default:
                return;
        }

        startActivity(i);
        showInterstitial();
    }

    /**
     * Online: if AppRater.freshAds has entries, a shuffled copy becomes ads at once, and then a
     * new fetch starts whose result reaches onAdsLoaded. When freshAds is empty, ads keeps its
     * previous value until that result arrives. Offline: ads is rebuilt from the stored
     * splash_json by loadCachedAds, with no fetch.
     */
    public void refreshAds() {

        if (AppRater.is_online(this)) {
            if (AppRater.freshAds.size() > 0) {
                ads = new ArrayList<>();
                ads.addAll(AppRater.freshAds);
                Collections.shuffle(ads);
                displayAds(ads);
            }
            fetchAds();
        } else
            loadCachedAds();
    }
}
