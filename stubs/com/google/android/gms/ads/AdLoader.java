/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here: AdLoader and AdLoader.Builder, which fetch native ads. Written from the app's callers only.
 * loadAd delivers one plain text ad at once, on the calling thread: first to the
 * OnUnifiedNativeAdLoadedListener, then the AdListener's "loaded" callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;

/**
 * Unlike the real AdLoader, which fetches ads over the network and reports later, loadAd here
 * ignores the request, context, ad unit id and options, never fails, and on the calling thread
 * hands over one fixed text ad before calling onAdLoaded.
 */
public class AdLoader {

    static final String SAMPLE_HEADLINE = "Sample ad";
    static final String SAMPLE_BODY = "A plain text ad from the stand-in";
    static final String SAMPLE_CALL_TO_ACTION = "Open";

    private final Context context;
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        UnifiedNativeAd ad = new UnifiedNativeAd(
                SAMPLE_HEADLINE,
                SAMPLE_BODY,
                SAMPLE_CALL_TO_ACTION,
                null,
                Collections.<com.google.android.gms.ads.formats.NativeAd.Image>emptyList(),
                null,
                null,
                null,
                null,
                new VideoController());
        if (nativeAdListener != null) {
            nativeAdListener.onUnifiedNativeAdLoaded(ad);
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public static class Builder {

        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
