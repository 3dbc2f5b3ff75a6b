// Stand-in for the Transpera SDK: where the user is.
package com.transpera.sdk.android.videoad;

public class UserInfo {
    public double latitude;
    public double longitude;
}
