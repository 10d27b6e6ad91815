/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats), an ad service that is not
 * rebuilt here: UnifiedNativeAd, the assets of one native ad, and its load listener. Written from
 * the app's callers only. The stand-in's AdLoader fills it with a plain text ad (headline, body,
 * call to action; no icon, images, price, store, rating, advertiser or video).
 *   a() <-> getAdvertiser()      f() <-> getImages()
 *   b() <-> getBody()            g() <-> getPrice()
 *   c() <-> getCallToAction()    h() <-> getStarRating()
 *   d() <-> getHeadline()        i() <-> getStore()
 *   e() <-> getIcon()            j() <-> getVideoController()
 *   OnUnifiedNativeAdLoadedListener.a(ad) <-> onUnifiedNativeAdLoaded(ad)
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

public class UnifiedNativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;
    private final List<NativeAd.Image> images;
    private final String price;
    private final String store;
    private final Double starRating;
    private final String advertiser;
    private final VideoController videoController;

    /** Used by the stand-in's AdLoader; any asset may be null except images and the controller. */
    public UnifiedNativeAd(String headline, String body, String callToAction, NativeAd.Image icon,
            List<NativeAd.Image> images, String price, String store, Double starRating,
            String advertiser, VideoController videoController) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images == null ? new ArrayList<NativeAd.Image>() : images;
        this.price = price;
        this.store = store;
        this.starRating = starRating;
        this.advertiser = advertiser;
        this.videoController = videoController == null ? new VideoController() : videoController;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /** Short form of {@link #getAdvertiser()}. */
    public String a() {
        return getAdvertiser();
    }

    /** Short form of {@link #getBody()}. */
    public String b() {
        return getBody();
    }

    /** Short form of {@link #getCallToAction()}. */
    public String c() {
        return getCallToAction();
    }

    /** Short form of {@link #getHeadline()}. */
    public String d() {
        return getHeadline();
    }

    /** Short form of {@link #getIcon()}. */
    public NativeAd.Image e() {
        return getIcon();
    }

    /** Short form of {@link #getImages()}. */
    public List<NativeAd.Image> f() {
        return getImages();
    }

    /** Short form of {@link #getPrice()}. */
    public String g() {
        return getPrice();
    }

    /** Short form of {@link #getStarRating()}. */
    public Double h() {
        return getStarRating();
    }

    /** Short form of {@link #getStore()}. */
    public String i() {
        return getStore();
    }

    /** Short form of {@link #getVideoController()}. */
    public VideoController j() {
        return getVideoController();
    }

    /**
     * Called with each loaded ad. Both forms are default methods that call each other; a caller
     * overrides one of them (the stand-in's loader calls onUnifiedNativeAdLoaded).
     */
    public interface OnUnifiedNativeAdLoadedListener {

        default void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            a(ad);
        }

        /** Short form of {@link #onUnifiedNativeAdLoaded(UnifiedNativeAd)}. */
        default void a(UnifiedNativeAd ad) {
            onUnifiedNativeAdLoaded(ad);
        }
    }
}
