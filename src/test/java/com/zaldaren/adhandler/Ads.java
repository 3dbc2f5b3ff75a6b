/*
 * Helpers for the tests. They build configuration JSON and write it to an app's SharedPreferences
 * as if it had been fetched. They also make a live Activity and wait on the main looper while the
 * fetch thread runs.
 */
package com.zaldaren.adhandler;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Configurations, an Activity and waiting for what runs on other threads, for the tests.
 */
class Ads {
    /**
     * Builds the three top-level keys; an empty string gives an empty array.
     */
    static String config(String extra, String networks, String inetworks) {
        return "{\"extra\":{" + extra + "},\"networks\":[" + networks + "],\"inetworks\":["
                + inetworks + "]}";
    }

    /**
     * The keys are written in this order. AdHandlerManagerTest relies on the fields after the
     * first missing one keeping their defaults.
     */
    static String extra(int refreshRate, boolean rotation) {
        return "\"fullscreen_ad\":false,\"refresh_rate\":" + refreshRate
                + ",\"test_mode\":false,\"rotation\":" + rotation;
    }

    /**
     * A network entry; keywords are left out, as interstitial entries have none.
     */
    static String net(int id, int priority, String param1, String param2) {
        // A null param leaves its key out. net(101, 1, "a", null) gives
        // {"id":101,"priority":1,"location":false,"param1":"a"}.
        return "{\"id\":" + id + ",\"priority\":" + priority + ",\"location\":false"
                + (param1 == null ? "" : ",\"param1\":\"" + param1 + "\"")
                + (param2 == null ? "" : ",\"param2\":\"" + param2 + "\"") + "}";
    }

    static String banner(int id, int priority, String param1, String param2) {
        // substring(1) drops the opening brace of net's text, so "keywords" becomes the first key.
        return "{\"keywords\":\"\"," + net(id, priority, param1, param2).substring(1);
    }

    /**
     * Puts the configuration in the app's cache, as a fetch from the server leaves it.
     */
    static void cache(Context context, String name, String config) {
        // commit writes synchronously, so the fetch thread sees the entry. The current timestamp
        // keeps the entry from counting as expired.
        context.getSharedPreferences(name, 0).edit().putString("xim_config", config)
                .putLong("xim_timestamp", System.currentTimeMillis()).commit();
    }

    static Activity activity() {
        // setup runs the Activity up to resumed, so setContentView and view visibility work.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Puts a layout on the Activity's screen and waits until it has its configuration.
     */
    static AdHandlerLayout layout(Activity activity, String name) {
        AdHandlerLayout layout = new AdHandlerLayout(activity, name, 320, 50, "1.0");
        activity.setContentView(layout);
        // extra is set only by handleFirstNetwork, after the background fetch has finished.
        waitFor(() -> layout.extra != null);
        return layout;
    }

    /**
     * The view the layout shows, once there is one.
     */
    static View shown(AdHandlerLayout layout) {
        // A view added out of sight while its ad loads does not count as shown.
        waitFor(() -> layout.getChildCount() == 1
                && layout.getChildAt(0).getVisibility() == View.VISIBLE);
        return layout.getChildAt(0);
    }

    static void waitFor(BooleanSupplier condition) {
        // 500 tries with a 20 ms sleep between them wait about 10 seconds. Each idle runs what the
        // fetch thread has posted to the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than being ignored.
                throw new AssertionError(e);
            }
        }
        fail("Timed out");
    }
}
