/*
 * Tests AdHandlerManager on its own. Each test caches a configuration and calls fetchConfig on the
 * test thread. The tests check parsing of the extra, how networks are dropped and ordered, the
 * banner and interstitial rollover sequences, lookups by id, and how rotation changes the starting
 * network of the next round.
 */
package com.zaldaren.adhandler;

import static com.zaldaren.adhandler.Ads.banner;
import static com.zaldaren.adhandler.Ads.config;
import static com.zaldaren.adhandler.Ads.extra;
import static com.zaldaren.adhandler.Ads.net;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldaren.adhandler.obj.Adnetwork;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Parsing a cached configuration, and the order in which the networks are offered.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHandlerManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A configuration cached with the current time lets fetchConfig run synchronously without a
     * server.
     */
    private AdHandlerManager manager(String name, String config) {
        Ads.cache(context, name, config);
        AdHandlerManager manager = new AdHandlerManager(new WeakReference<Context>(context), name,
                320, 50, "1.0");
        manager.fetchConfig();
        return manager;
    }

    @Test
    public void parsesSkippingUnknownIdsSortedByPriority() {
        // The extra gives only two fields. The banners arrive with priorities 3, 0, 1 and 2, and
        // include the unknown id 999.
        AdHandlerManager manager = manager("app", config(
                "\"fullscreen_ad\":true,\"refresh_rate\":12",
                banner(104, 3, "1", "2") + "," + banner(999, 0, "x", null) + ","
                        + banner(101, 1, "a", null) + "," + banner(120, 2, "3", "4"),
                net(111, 2, "app", "7") + "," + net(103, 0, "x", null) + ","
                        + net(101, 1, "a", null)));

        // A partial extra keeps the defaults of the fields after the first missing one.
        assertTrue(manager.getExtra().fullscreenAd);
        assertEquals(12, manager.getExtra().refreshRate);
        assertFalse(manager.getExtra().testMode);
        assertFalse(manager.getExtra().rotation);

        // Lowest priority first: 101 (1), 120 (2), 104 (3). 999 is dropped even though its
        // priority 0 is lowest, and null follows the last network.
        assertEquals(101, manager.getNetwork().id);
        assertEquals(120, manager.getRollover().id);
        assertEquals(104, manager.getRollover().id);
        assertNull(manager.getRollover());
        assertNull(manager.getNetworkById(999));
        assertEquals("2", manager.getNetworkById(104).param2);

        // The interstitial entries 111 (2), 103 (0) and 101 (1) give 101 then 111. 103 is dropped
        // from this list although it is a known banner id.
        assertEquals(101, manager.getInterstitialRollover().id);
        assertEquals(111, manager.getInterstitialRollover().id);
        assertNull(manager.getInterstitialRollover());
        assertNull(manager.getInterNetworkById(103));
        assertEquals("7", manager.getInterNetworkById(111).param2);
        // Resetting starts the interstitial list from its first network again.
        manager.resetInterstitialRollover();
        assertEquals(101, manager.getInterstitialRollover().id);
    }

    @Test
    public void aConfigurationWithoutInterstitialsKeepsItsExtra() {
        // Here the "inetworks" key is missing entirely, not just empty.
        AdHandlerManager manager = manager("bannersonly", "{\"extra\":{" + extra(45, true)
                + "},\"networks\":[" + banner(101, 1, "a", null) + "]}");
        assertEquals(45, manager.getExtra().refreshRate);
        assertTrue(manager.getExtra().rotation);
        assertEquals(101, manager.getNetwork().id);
        assertNull(manager.getInterstitialRollover());
    }

    @Test
    public void rotationStartsTheNextRoundAfterTheNetworkShown() {
        // Priorities 1, 2 and 3 keep the networks in the order 101, 102, 103.
        String networks = banner(101, 1, "a", null) + "," + banner(102, 2, "1", null) + ","
                + banner(103, 3, "s", null);
        AdHandlerManager rotating = manager("rotating", config(extra(30, true), networks, ""));
        AdHandlerManager fixed = manager("fixed", config(extra(30, false), networks, ""));
        for (AdHandlerManager manager : new AdHandlerManager[] {rotating, fixed}) {
            assertEquals(101, manager.getNetwork().id);
            // The first network failed and the second one showed its ad.
            assertEquals(102, manager.getRollover().id);
            // Marks the end of a round in which 102 showed its ad.
            manager.resetRollover();
        }
        // With rotation, the next round starts after 102: 103 comes first, then the list wraps to
        // 101.
        Adnetwork next = rotating.getNetwork();
        assertEquals(103, next.id);
        assertEquals(101, rotating.getRollover().id);
        // Without rotation, every round starts again at 101.
        assertEquals(101, fixed.getNetwork().id);
        assertEquals(102, fixed.getRollover().id);
    }
}
