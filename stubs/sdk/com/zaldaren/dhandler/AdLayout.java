// Stand-in for Zaldaren's ad SDK (ad services are not rebuilt): a banner that shows a plain label.
package com.zaldaren.dhandler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdLayout extends TextView {
    public interface AdListener {
        void onAdLoaded(AdLayout ad);

        void onAdFailed(AdLayout ad);
    }

    private final String publisherId;
    private AdListener listener;

    public AdLayout(Context context, String publisherId) {
        super(context);
        this.publisherId = publisherId;
        setText("Zaldaren ad");
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * An ad loads for a publisher id, and fails without one.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (publisherId == null || publisherId.isEmpty()) {
                listener.onAdFailed(this);
            } else {
                listener.onAdLoaded(this);
            }
        });
    }
}
