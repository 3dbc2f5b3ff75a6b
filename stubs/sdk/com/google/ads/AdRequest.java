// Stand-in for the AdMob SDK: the targeting of one ad request. No ad server is asked.
package com.google.ads;

import android.location.Location;

import java.util.Set;

public class AdRequest {
    public enum ErrorCode { INVALID_REQUEST }

    boolean testing;

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    /**
     * Keywords and location are dropped in this stub, unlike AdMob, which sends both with the ad
     * request.
     */
    public void setKeywords(Set<String> keywords) {
    }

    public void setLocation(Location location) {
    }

    /**
     * Loads the ad after the caller returns, as the network would: it arrives when an ad unit id
     * is given, and fails otherwise.
     */
    static void load(Ad ad, String adUnitId, AdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId.isEmpty()) {
                listener.onFailedToReceiveAd(ad, ErrorCode.INVALID_REQUEST);
            } else {
                listener.onReceiveAd(ad);
            }
        });
    }
}
