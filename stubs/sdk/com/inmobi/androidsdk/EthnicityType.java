// Stand-in for the InMobi SDK: the ethnicity a publisher may target.
package com.inmobi.androidsdk;

public enum EthnicityType {
    Eth_None
}
