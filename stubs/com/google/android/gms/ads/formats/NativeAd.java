/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats), an ad service that is not
 * rebuilt here: NativeAd, used by the app only for its nested NativeAd.Image (an ad image asset).
 * Written from the app's callers only.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    protected NativeAd() {
    }

    public abstract static class Image {

        public Image() {
        }

        public abstract Drawable getDrawable();
    }
}
