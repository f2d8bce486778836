/*
 * Passed to showInsterstitialAd, which keeps only the latest one.
 */
package com.ralrebex.tools;

/**
 * Told when the interstitial that AdmobTools showed is closed.
 */
public interface AdmobToolsInterFace {
    void onClose();
}
