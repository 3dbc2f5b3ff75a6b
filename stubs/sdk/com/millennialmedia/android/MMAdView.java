// Stand-in for the Millennial Media SDK (ad services are not rebuilt): a banner or full-screen ad
// that shows a plain label; displaying a full-screen ad writes a log line.
package com.millennialmedia.android;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends TextView {
    public interface MMAdListener {
        void MMAdReturned(MMAdView adview);

        void MMAdFailed(MMAdView adview);
    }

    private final String apid;
    private MMAdListener listener;
    private boolean ready;

    /**
     * The apid is the app's number at Millennial; anything else is refused.
     */
    public MMAdView(Activity activity, String apid, String adType, int refreshInterval,
            boolean testMode, Hashtable<String, String> metaValues) {
        super(activity);
        if (apid == null || !apid.matches("\\d*")) {
            throw new IllegalArgumentException("Bad apid: " + apid);
        }
        this.apid = apid;
        setText(testMode ? "Millennial Media test ad" : "Millennial Media ad");
        // Nothing shows until an ad has arrived.
        setVisibility(View.INVISIBLE);
    }

    public void setListener(MMAdListener listener) {
        this.listener = listener;
    }

    public void updateUserLocation(Location location) {
    }

    public void callForAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !apid.isEmpty();
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.MMAdReturned(this);
            } else {
                listener.MMAdFailed(this);
            }
        });
    }

    public void display() {
        if (ready) {
            Log.i("MillennialMedia", "Full-screen ad displayed: " + apid);
        }
    }
}
