// Stand-in for the Pontiflex SDK: its sign-up offers, shown full screen.
package com.pontiflex.mobile.sdk;

public interface IAdManager {
    enum RegistrationMode { RegistrationAdHoc }

    void setRegistrationRequired(boolean required);

    void setRegistrationMode(RegistrationMode mode);

    boolean hasValidRegistrationData();

    void startRegistrationActivity();

    void startMultiOfferActivity();
}
