// Stand-in for the Google Mobile Ads LoadAdError: the error every stand-in ad load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The answer a load gets with no network. */
    public static LoadAdError noNetwork() {
        return new LoadAdError(2, "Network error.", "com.google.android.gms.ads");
    }
}
