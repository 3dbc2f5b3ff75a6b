// Stand-in for the Jumptap SDK: what an ad view tells the app.
package com.jumptap.adtag;

public interface JtAdViewListener {
    void onNewAd(JtAdView view, int type, String ad);

    void onNoAdFound(JtAdView view, int code);
}
