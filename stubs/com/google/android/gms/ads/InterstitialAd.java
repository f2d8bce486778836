// Stand-in for Google Mobile Ads: with no ad server, isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The listener is ignored, unlike the library's, so onAdClosed never runs.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "no ad server, so no ad loads");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
