// Stand-in for the Jumptap SDK (ad services are not rebuilt): a banner that shows a plain label. It
// asks for its ad once it is on screen.
package com.jumptap.adtag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends TextView {
    private final JtAdWidgetSettings settings;
    private JtAdViewListener listener;
    private boolean requested;

    public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
        super(context);
        if (settings.publisherId == null || settings.publisherId.isEmpty()) {
            throw new JtException("No publisher id");
        }
        this.settings = settings;
        setText("Jumptap ad");
    }

    public void setAdViewListener(JtAdViewListener listener) {
        this.listener = listener;
    }

    /**
     * An ad arrives for a site and a spot, and is not found without them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requested) {
            return;
        }
        requested = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (settings.siteId == null || settings.spotId == null || settings.spotId.isEmpty()) {
                listener.onNoAdFound(this, 204);
            } else {
                listener.onNewAd(this, 0, settings.spotId);
            }
        });
    }
}
