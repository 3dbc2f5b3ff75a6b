// Stand-in for the AdMob SDK (ad services are not rebuilt): a banner that shows a plain label.
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String adUnitId;
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        if (adUnitId == null) {
            throw new IllegalArgumentException("No ad unit id");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        setText(request.testing ? "AdMob test ad" : "AdMob ad");
        AdRequest.load(this, adUnitId, listener);
    }
}
