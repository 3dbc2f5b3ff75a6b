// Stand-in for the InMobi SDK: the gender a publisher may target.
package com.inmobi.androidsdk;

public enum GenderType {
    G_None
}
