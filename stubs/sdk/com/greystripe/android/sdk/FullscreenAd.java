// Stand-in for the Greystripe SDK (ad services are not rebuilt): displaying the ad writes a log line.
package com.greystripe.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FullscreenAd {
    public interface Listener {
        void onAdReady(FullscreenAd ad);

        void onAdFailed(FullscreenAd ad);
    }

    private final String appId;
    private Listener listener;
    private boolean ready;

    public FullscreenAd(Activity activity, String appId) {
        this.appId = appId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * An ad gets ready for an app id, and fails without one.
     */
    public void fetch() {
        ready = appId != null && !appId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onAdReady(this);
            } else {
                listener.onAdFailed(this);
            }
        });
    }

    public void display() {
        if (ready) {
            Log.i("Greystripe", "Full-screen ad displayed: " + appId);
        }
    }
}
