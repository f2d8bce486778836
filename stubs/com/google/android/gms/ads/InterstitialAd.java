// Stand-in for Google Mobile Ads (not served here): with no ad server a request never loads an
// ad, so isLoaded stays false and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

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
