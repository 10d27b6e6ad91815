/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats), an ad service that is not
 * rebuilt here: MediaView, the frame where an ad's video or main image would play. The stand-in's
 * ads have no media, so it is an empty FrameLayout. Written from the app's callers only.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
