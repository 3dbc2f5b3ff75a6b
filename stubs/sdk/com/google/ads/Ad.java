// Stand-in for the AdMob SDK (ad services are not rebuilt): an ad that reports to a listener.
package com.google.ads;

public interface Ad {
    void setAdListener(AdListener listener);
}
