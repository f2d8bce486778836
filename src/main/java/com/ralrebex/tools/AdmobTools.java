/*
 * Keeps one interstitial ad per process, built on the application context by shareInstance.
 * loadInterstitialAd must have finished loading before showInsterstitialAd returns true. A
 * successful show stores the caller's callback; the ad listener calls it on close and then loads
 * the next ad. daoConfig is the database setup that other classes pass to x.getDb.
 */
package com.ralrebex.tools;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrebex.ocr.main.R;

import org.xutils.DbManager;

/**
 * The interstitial ad shown before a screen opens, and the app's database config.
 */
public class AdmobTools {
    public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("ocr.db")
            .setDbVersion(1);

    private static AdmobTools instance;
    private InterstitialAd interstitialAd;
    private AdmobToolsInterFace interFace;

    public static synchronized AdmobTools shareInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to whichever activity
            // asked first.
            instance = new AdmobTools(context.getApplicationContext());
        }
        return instance;
    }

    private AdmobTools(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTERSTITIAL_ID));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // interFace is the callback stored by the latest successful show.
                interFace.onClose();
                loadInterstitialAd();
            }
        });
    }

    public void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * False when no ad is loaded; else shows it, and onClose runs when it is closed.
     */
    public boolean showInsterstitialAd(AdmobToolsInterFace interFace) {
        if (!interstitialAd.isLoaded()) {
            return false;
        }
        this.interFace = interFace;
        interstitialAd.show();
        return true;
    }
}
