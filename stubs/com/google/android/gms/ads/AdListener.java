/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here: AdListener, the callback base class for ad events. Written from the app's callers only.
 *
 * Each event has a long name and the short obfuscated name the app also uses. The short method's
 * default body calls the long one, and the stand-in's loaders call the short one, so a caller that
 * overrides either form is reached.
 *   a()     <-> onAdClosed()
 *   a(int)  <-> onAdFailedToLoad(int)
 *   c()     <-> onAdLeftApplication()
 *   d()     <-> onAdLoaded()
 *   e()     <-> onAdOpened()
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    /** Short form of {@link #onAdClosed()}. */
    public void a() {
        onAdClosed();
    }

    /** Short form of {@link #onAdFailedToLoad(int)}. */
    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }

    /** Short form of {@link #onAdLeftApplication()}. */
    public void c() {
        onAdLeftApplication();
    }

    /** Short form of {@link #onAdLoaded()}. */
    public void d() {
        onAdLoaded();
    }

    /** Short form of {@link #onAdOpened()}. */
    public void e() {
        onAdOpened();
    }
}
