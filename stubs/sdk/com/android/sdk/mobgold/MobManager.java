// Stand-in for the MobGold SDK: holds the publisher id for the banners.
package com.android.sdk.mobgold;

public class MobManager {
    static String pubId;

    public static void setPubId(String id) {
        pubId = id;
    }
}
