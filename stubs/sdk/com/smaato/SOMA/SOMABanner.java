// Stand-in for the Smaato SDK (ad services are not rebuilt): a banner that shows a plain label.
package com.smaato.SOMA;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class SOMABanner extends TextView {
    public interface AdListener {
        void onReceiveAd(SOMABanner banner);

        void onFailedToReceiveAd(SOMABanner banner);
    }

    private int pubId;
    private int adId;
    private AdListener listener;

    public SOMABanner(Context context) {
        super(context);
        setText("Smaato ad");
    }

    /**
     * Publisher and ad space ids are numbers; anything else is refused.
     */
    public void setPubID(String pubId) {
        this.pubId = Integer.parseInt(pubId);
    }

    public void setAdID(String adId) {
        this.adId = Integer.parseInt(adId);
    }

    public void setKeywordSearch(String keywords) {
    }

    public void setDefaultLocation(boolean useDefault) {
    }

    public void setLocation(double latitude, double longitude) {
    }

    public void setSOMABackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setFontColor(int color) {
        setTextColor(color);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAutoRefresh(boolean autoRefresh) {
    }

    /**
     * An ad arrives when both ids are above 0.
     */
    public void fetchDrawableOnThread() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (pubId > 0 && adId > 0) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }
}
