// Stand-in for the AdMob SDK (ad services are not rebuilt): showing the interstitial writes a log line.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String adUnitId;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
        if (adUnitId == null) {
            throw new IllegalArgumentException("No ad unit id");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ready = !adUnitId.isEmpty();
        AdRequest.load(this, adUnitId, listener);
    }

    public void show() {
        if (ready) {
            Log.i("AdMob", "Interstitial shown: " + adUnitId);
        }
    }
}
