// Stand-in for Google Mobile Ads: there is no ad server, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        // Logs only, initialising no SDK.
        Log.i("MobileAds", "stand-in initialised for " + appId);
    }
}
