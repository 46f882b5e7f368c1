// Stand-in for the Google Mobile Ads AdSize: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width is ignored here; the real method sizes the banner to it.
        return new AdSize();
    }
}
