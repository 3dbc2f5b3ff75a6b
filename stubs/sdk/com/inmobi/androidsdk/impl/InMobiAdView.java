// Stand-in for the InMobi SDK (ad services are not rebuilt): a banner that shows a plain label.
package com.inmobi.androidsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.inmobi.androidsdk.InMobiAdDelegate;

public class InMobiAdView extends TextView {
    private final InMobiAdDelegate delegate;
    private boolean notifying = true;

    private InMobiAdView(Activity activity, InMobiAdDelegate delegate) {
        super(activity);
        this.delegate = delegate;
    }

    public static InMobiAdView requestAdUnitWithDelegate(Context context,
            InMobiAdDelegate delegate, Activity activity, int adUnit) {
        return new InMobiAdView(activity, delegate);
    }

    /**
     * An ad arrives for a site id, and fails without one.
     */
    public void loadNewAd() {
        String siteId = delegate.siteId();
        setText(delegate.testMode() ? "InMobi test ad" : "InMobi ad");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!notifying) {
                return;
            }
            if (siteId == null || siteId.isEmpty()) {
                delegate.adRequestFailed(this);
            } else {
                delegate.adRequestCompleted(this);
            }
        });
    }

    public void stopReceivingNotifications() {
        notifying = false;
    }
}
