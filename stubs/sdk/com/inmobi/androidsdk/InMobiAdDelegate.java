// Stand-in for the InMobi SDK: what an ad view asks of the app and tells it.
package com.inmobi.androidsdk;

import com.inmobi.androidsdk.impl.InMobiAdView;

public interface InMobiAdDelegate {
    String siteId();

    boolean testMode();

    void adRequestCompleted(InMobiAdView adView);

    void adRequestFailed(InMobiAdView adView);
}
