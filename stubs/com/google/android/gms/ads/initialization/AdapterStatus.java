// Stand-in for the Google Mobile Ads AdapterStatus: only the members the app calls.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
