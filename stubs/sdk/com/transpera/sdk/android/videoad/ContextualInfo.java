// Stand-in for the Transpera SDK: the app's ids and its content categories.
package com.transpera.sdk.android.videoad;

import java.util.ArrayList;
import java.util.List;

public class ContextualInfo {
    final int publisherId;
    final String appId;
    public final List<String> category = new ArrayList<String>();

    /**
     * The ad server address is kept by the real SDK; this stand-in asks no server.
     */
    public ContextualInfo(int publisherId, String appId, String adServerUrl) {
        this.publisherId = publisherId;
        this.appId = appId;
    }
}
