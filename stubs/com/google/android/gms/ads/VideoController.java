/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here: VideoController, the video part of a native ad. The stand-in's ads never carry video, so
 * it always reports no video content and never fires a video callback. Written from the app's
 * callers only.
 *   a()          <-> hasVideoContent()
 *   a(callbacks) <-> setVideoLifecycleCallbacks(callbacks)
 *   VideoLifecycleCallbacks.a() <-> VideoLifecycleCallbacks.onVideoEnd()
 */
package com.google.android.gms.ads;

public class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public VideoController() {
    }

    /** Always false: the stand-in's ads are text only. */
    public boolean hasVideoContent() {
        return false;
    }

    /** Short form of {@link #hasVideoContent()}. */
    public boolean a() {
        return hasVideoContent();
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Short form of {@link #setVideoLifecycleCallbacks(VideoLifecycleCallbacks)}. */
    public void a(VideoLifecycleCallbacks callbacks) {
        setVideoLifecycleCallbacks(callbacks);
    }

    /**
     * Video event callbacks. The short method's default body calls the long one, so overriding
     * either form is enough.
     */
    public abstract static class VideoLifecycleCallbacks {

        public VideoLifecycleCallbacks() {
        }

        public void onVideoEnd() {
        }

        /** Short form of {@link #onVideoEnd()}. */
        public void a() {
            onVideoEnd();
        }
    }
}
