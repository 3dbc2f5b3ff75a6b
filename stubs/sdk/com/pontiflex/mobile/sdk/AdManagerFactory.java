// Stand-in for the Pontiflex SDK: makes the app's ad manager.
package com.pontiflex.mobile.sdk;

import android.app.Application;

public class AdManagerFactory {
    public static IAdManager createInstance(Application application) {
        return new AdManager(application);
    }
}
