// Stand-in for the Pontiflex SDK (ad services are not rebuilt): showing a screen writes a log line.
package com.pontiflex.mobile.sdk;

import android.app.Application;
import android.util.Log;

public class AdManager implements IAdManager {
    private final Application application;

    AdManager(Application application) {
        this.application = application;
    }

    public void setRegistrationRequired(boolean required) {
    }

    public void setRegistrationMode(RegistrationMode mode) {
    }

    /**
     * The user's registration is kept in the app's "pontiflex" preferences.
     */
    public boolean hasValidRegistrationData() {
        return application.getSharedPreferences("pontiflex", 0).contains("email");
    }

    public void startRegistrationActivity() {
        Log.i("Pontiflex", "Registration form shown");
    }

    public void startMultiOfferActivity() {
        Log.i("Pontiflex", "Offers shown");
    }
}
