package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial: no ad server answers here, so a load request is
 * only logged and no ad ever loads.
 */
public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested for " + adUnitId + ": no ad server answers");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("Ads", "no interstitial loaded to show");
    }
}
