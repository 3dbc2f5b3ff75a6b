// Stand-in for the Greystripe SDK (ad services are not rebuilt): a banner that shows a plain label.
package com.greystripe.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class BannerView extends TextView {
    public interface Listener {
        void onReceivedAd(BannerView banner);

        void onFailedToReceiveAd(BannerView banner);
    }

    private final String appId;
    private Listener listener;

    public BannerView(Context context, String appId) {
        super(context);
        this.appId = appId;
        setText("Greystripe ad");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * An ad arrives for an app id, and fails without one.
     */
    public void refresh() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (appId == null || appId.isEmpty()) {
                listener.onFailedToReceiveAd(this);
            } else {
                listener.onReceivedAd(this);
            }
        });
    }
}
