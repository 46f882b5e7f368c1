// Stand-in for the Google Mobile Ads VideoController: no video ever plays, so these do nothing.
package com.google.android.gms.ads;

public class VideoController {
    public void pause() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoEnd() {
        }
    }
}
