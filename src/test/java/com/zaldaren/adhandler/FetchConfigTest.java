/*
 * Tests AdHandlerManager.fetchConfig against the AdServer that starts before each test and serves
 * one JSON file per app name. The tests check that a fresh cache prevents another request until
 * the expiry timeout, that a failed or unreachable server leaves the cached configuration in use,
 * that setName switches both the cache and the request, and that a layout with no cache gets its
 * banner from the server.
 */
package com.zaldaren.adhandler;

import static com.zaldaren.adhandler.Ads.banner;
import static com.zaldaren.adhandler.Ads.config;
import static com.zaldaren.adhandler.Ads.extra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.AdView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fetching the configuration from the ad server stand-in, which answers on this machine for
 * ad2.adserver.example (see the surefire settings in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class FetchConfigTest {
    @Rule
    public TemporaryFolder apps = new TemporaryFolder();

    private final Activity activity = Ads.activity();
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        // Each app's only banner carries the app's name as param1, so a test can tell which
        // configuration was loaded.
        for (String name : new String[] {"demo", "other"}) {
            Files.writeString(new File(apps.getRoot(), name + ".json").toPath(), config(
                    extra(30, false), banner(101, 1, name, null), ""));
        }
        // adserver.dir comes from a system property the build passes to the tests.
        server = AdServer.start(443, apps.getRoot(), new File(System.getProperty("adserver.dir")));
    }

    @After
    public void stopServer() {
        server.stop();
        // The timeout is static, and some tests set it to -1. Putting 1200000 ms back keeps that
        // setting out of the next test.
        AdHandlerManager.setConfigExpireTimeout(1200000);
    }

    private AdHandlerManager manager() {
        return new AdHandlerManager(new WeakReference<Context>(activity), "demo", 320, 50, "1.3");
    }

    @Test
    public void fetchesOnceUntilTheCacheExpires() {
        AdHandlerManager manager = manager();
        manager.setUserAgent("AdTest/1.0");
        manager.fetchConfig();
        // The query carries the constructor's size, name and version, and the user agent set above
        // follows it.
        assertEquals(
                "/ad.php?width=320&height=50&platform=android&name=demo&version=1.3&libversion=2.2"
                        + " AdTest/1.0", server.requests.get(0));
        SharedPreferences cache = activity.getSharedPreferences("demo", 0);
        assertTrue(cache.getString("xim_config", "").contains("\"param1\":\"demo\""));
        assertTrue(cache.getLong("xim_timestamp", -1) > 0);
        assertEquals("demo", manager.getNetworkById(101).param1);

        // The cache was written moments ago, so no second request is made.
        manager.fetchConfig();
        assertEquals(1, server.requests.size());
        // With a timeout of -1, any cached entry counts as expired, so the next fetch asks the
        // server again.
        AdHandlerManager.setConfigExpireTimeout(-1);
        manager.fetchConfig();
        assertEquals(2, server.requests.size());
    }

    @Test
    public void keepsTheCachedConfigurationWhenTheServerFailsOrIsDown() {
        manager().fetchConfig();
        long fetched = activity.getSharedPreferences("demo", 0).getLong("xim_timestamp", -1);
        // Without demo.json the server cannot answer for demo. The request is made, but the cached
        // timestamp and configuration stay as they were.
        new File(apps.getRoot(), "demo.json").delete();
        AdHandlerManager.setConfigExpireTimeout(-1);
        AdHandlerManager manager = manager();
        manager.fetchConfig();
        assertEquals(2, server.requests.size());
        assertEquals(fetched, activity.getSharedPreferences("demo", 0).getLong("xim_timestamp", -1));
        assertEquals("demo", manager.getNetworkById(101).param1);
        assertEquals(30, manager.getExtra().refreshRate);

        // With the server stopped, the cached configuration still serves the new manager.
        server.stop();
        manager = manager();
        manager.fetchConfig();
        assertEquals("demo", manager.getNetworkById(101).param1);
    }

    @Test
    public void setNameSwitchesCacheAndRequest() {
        AdHandlerManager manager = manager();
        manager.fetchConfig();
        // The new name selects a different SharedPreferences file and a different name parameter
        // in the request.
        manager.setName("other");
        manager.fetchConfig();
        assertTrue(server.requests.get(1).contains("&name=other&"));
        assertNotNull(activity.getSharedPreferences("other", 0).getString("xim_config", null));
        assertEquals("other", manager.getNetworkById(101).param1);
    }

    @Test
    public void layoutShowsABannerWithNoCachedConfiguration() {
        // This Activity has no cached entry for demo, so the layout's first fetch asks the server
        // exactly once.
        AdHandlerLayout layout = Ads.layout(activity, "demo");
        assertTrue(Ads.shown(layout) instanceof AdView);
        assertEquals(1, server.requests.size());
    }
}
