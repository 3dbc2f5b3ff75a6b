// Stand-in for the Jumptap SDK: which publisher, site and spot an ad is for.
package com.jumptap.adtag;

public class JtAdWidgetSettings {
    String publisherId;
    String siteId;
    String spotId;

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setShouldSendLocation(boolean sendLocation) {
    }
}
