/*
 * Robolectric tests that run an AdHandlerLayout end to end. Each test caches a configuration built
 * by Ads, makes a layout and pumps the main looper until the expected view shows. The tests cover
 * rollover past a failing network, the timed refresh with rotation, a new fetch after every
 * network has failed, the banner class for each network id, location lookup, and the adapter
 * factory's answers for known and unknown ids.
 */
package com.zaldaren.adhandler;

import static com.zaldaren.adhandler.Ads.banner;
import static com.zaldaren.adhandler.Ads.config;
import static com.zaldaren.adhandler.Ads.extra;
import static com.zaldaren.adhandler.Ads.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.sdk.mobgold.MobRequest;
import com.google.ads.AdView;
import com.greystripe.android.sdk.BannerView;
import com.inmobi.androidsdk.impl.InMobiAdView;
import com.jumptap.adtag.JtAdView;
import com.millennialmedia.android.MMAdView;
import com.smaato.SOMA.SOMABanner;
import com.zaldaren.adhandler.adapters.AdHandlerAdapter;
import com.zaldaren.adhandler.adapters.SmaatoAdapter;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;
import com.zaldaren.dhandler.AdLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Banner ads in an AdHandlerLayout placed in an Activity, and the adapter factory behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHandlerLayoutTest {
    private final Activity activity = Ads.activity();

    /**
     * The configuration is cached with the current time, so the layout's fetch uses it and does
     * not ask the server.
     */
    private AdHandlerLayout layout(String config) {
        Ads.cache(activity, "app", config);
        return Ads.layout(activity, "app");
    }

    @Test
    public void showsTheFirstNetworksAdThenRollsOverOnFailure() {
        // Network 101 has an ad unit id, so AdMob's AdView shows at once.
        AdHandlerLayout layout = layout(config(extra(30, false),
                banner(101, 1, "a1496ced", null) + "," + banner(104, 2, "1", "2"), ""));
        assertTrue(shown(layout) instanceof AdView);

        // An empty ad unit id makes the AdMob request fail, so the layout rolls over to 109, and
        // Greystripe's BannerView shows.
        layout = layout(config(extra(30, false),
                banner(101, 1, "", null) + "," + banner(109, 2, "app-guid", null), ""));
        assertTrue(shown(layout) instanceof BannerView);
    }

    @Test
    public void asksForTheNextAdAfterTheRefreshRate() {
        // Refresh rate 5 with rotation: the AdMob ad from 101 shows first, and 104 comes next in
        // the following round.
        AdHandlerLayout layout = layout(config(extra(5, true),
                banner(101, 1, "a1496ced", null) + "," + banner(104, 2, "1", "2"), ""));
        View first = shown(layout);
        assertTrue(first instanceof AdView);
        // idleFor moves the looper's clock on without waiting in real time. At 4 seconds the
        // refresh is still 1 second away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(first, shown(layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With rotation, the next round starts after the network shown.
        Ads.waitFor(() -> layout.getChildAt(0) instanceof SOMABanner);
    }

    @Test
    public void triesAgainAfterEveryNetworkFailed() {
        // The only network has an empty id, so it fails and the list runs out with nothing shown.
        AdHandlerLayout layout = layout(config(extra(5, false), banner(101, 1, "", null), ""));
        Ads.waitFor(() -> layout.adManager.getRollover() == null);
        assertEquals(0, layout.getChildCount());
        // A working configuration is cached in its place. 5 seconds later requestAd fetches again,
        // and Smaato's banner shows.
        Ads.cache(activity, "app", config(extra(5, false), banner(104, 1, "1", "2"), ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown(layout) instanceof SOMABanner);
    }

    @Test
    public void showsABannerFromEachNetwork() {
        // Each row gives the network id, param1, param2 and the view class that network's adapter
        // is expected to show.
        Object[][] networks = {
            {101, "a1496ced", null, AdView.class},
            {102, "28911", null, MMAdView.class},
            {103, "4028cb962895efc50128fc99d4b7025b", null, InMobiAdView.class},
            {104, "923812", "65731029", SOMABanner.class},
            {107, "pub-17", null, AdLayout.class},
            {109, "b2a7c7c4-1f0d", null, BannerView.class},
            {110, "4411", null, MobRequest.class},
            {120, "42", "spot-3", JtAdView.class},
        };
        for (Object[] network : networks) {
            // A new layout is made for each row, with that network as its only entry.
            AdHandlerLayout layout = layout(config(extra(30, false), banner((Integer) network[0], 1,
                    (String) network[1], (String) network[2]), ""));
            assertEquals(network[3], shown(layout).getClass());
        }
    }

    @Test
    public void sendsTheLocationWhereTheEntryAsksForIt() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        location.setTime(1000);
        // Gives the GPS provider a last known fix at time 1000 for LocationUtil to find.
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE))
                .simulateLocation(location);
        AdHandlerLayout layout = layout(config(extra(30, false),
                banner(104, 1, "1", "2").replace("\"location\":false", "\"location\":true"), ""));
        shown(layout);
        // getCurrentLocation gives null before init, so this line needs LocationUtil to have been
        // initialised while the ad was handled.
        assertEquals(52.5, LocationUtil.getCurrentLocation().getLatitude(), 0);
    }

    @Test
    public void factoryGivesNoAdapterForAnUnknownNetwork() throws Throwable {
        // The network list is empty, because the layout is needed only as an argument for the
        // factory.
        AdHandlerLayout layout = layout(config(extra(30, false), "", ""));
        Adnetwork unknown = new Adnetwork();
        unknown.id = 999;
        Adnetwork smaato = new Adnetwork();
        smaato.id = 104;
        // An unknown id gives null from getAdapter, while handle throws with the message checked
        // below.
        assertNull(AdHandlerAdapter.getAdapter(layout, unknown));
        assertTrue(AdHandlerAdapter.getAdapter(layout, smaato) instanceof SmaatoAdapter);
        // Smaato serves no interstitials.
        assertNull(AdHandlerAdapter.getAdapter(activity, smaato, new Handler(Looper.getMainLooper())));
        try {
            AdHandlerAdapter.handle(layout, unknown);
            fail();
        } catch (Exception e) {
            assertEquals("Invalid adapter", e.getMessage());
        }
    }
}
