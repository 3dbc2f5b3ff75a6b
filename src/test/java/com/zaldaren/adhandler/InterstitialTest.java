/*
 * Tests interstitials the way an app uses them. A layout is made so that AdHandlerData.admanager
 * is set, an interstitial is prepared through it with a Handler that records message codes, and
 * the adapter left in AdHandlerData is then shown. Each network's adapter is expected to log under
 * its own tag, and a failing network is expected to hand over to the next.
 */
package com.zaldaren.adhandler;

import static com.zaldaren.adhandler.Ads.config;
import static com.zaldaren.adhandler.Ads.extra;
import static com.zaldaren.adhandler.Ads.net;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Interstitials, prepared and shown as an app does it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final Activity activity = Ads.activity();
    private final List<Integer> messages = new ArrayList<Integer>();
    /**
     * Records each message.what. In these tests 1 follows a ready interstitial and 0 follows a
     * failed network.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            messages.add(message.what);
        }
    };

    /**
     * Prepares the first interstitial network of the configuration; shows it on message 1.
     */
    private void prepareAndShow(String inetworks) {
        messages.clear();
        // No banner networks, so only the interstitial list matters.
        Ads.cache(activity, "app", config(extra(30, false), "", inetworks));
        Ads.layout(activity, "app");
        AdHandlerManager admanager = AdHandlerData.admanager;
        // Starts with the interstitial network that has the lowest priority number.
        admanager.prepareInterstitialAd(new WeakReference<Activity>(activity),
                admanager.getInterstitialRollover(), handler);
        Ads.waitFor(() -> messages.contains(1));
        // Prepare has left the adapter of this network in AdHandlerData.
        AdHandlerData.interstitialAdapter.showInterstitialAd();
    }

    private static boolean logged(String tag) {
        return !ShadowLog.getLogsForTag(tag).isEmpty();
    }

    @Test
    public void eachNetworksInterstitialGetsReadyAndShows() {
        // Each row gives the id, param1, param2 and the log tag the adapter is expected to write
        // under.
        String[][] networks = {
            {"101", "a1496ced", null, "AdMob"},
            {"102", "28911", null, "MillennialMedia"},
            {"105", null, null, "Pontiflex"},
            {"109", "b2a7c7c4-1f0d", null, "Greystripe"},
            {"111", "app-9", "1107", "Transpera"},
        };
        for (String[] network : networks) {
            prepareAndShow(net(Integer.parseInt(network[0]), 1, network[1], network[2]));
            assertEquals(List.of(1), messages);
            assertTrue(network[3], logged(network[3]));
        }
        // The Transpera video has been played; showing again registers a missed impression.
        AdHandlerData.interstitialAdapter.showInterstitialAd();
        assertEquals(2, ShadowLog.getLogsForTag("Transpera").size());
        assertTrue(ShadowLog.getLogsForTag("Transpera").get(1).msg.contains("missed"));
    }

    @Test
    public void aFailedNetworkIsFollowedByTheNext() {
        // 101 and 102 each report 0 before Greystripe (109) reports 1.
        prepareAndShow(net(101, 1, "", null) + "," + net(102, 2, "x7", null) + ","
                + net(109, 3, "b2a7c7c4-1f0d", null));
        assertEquals(List.of(0, 0, 1), messages);
        assertTrue(logged("Greystripe"));
    }
}
