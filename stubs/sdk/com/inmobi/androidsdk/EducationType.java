// Stand-in for the InMobi SDK: the education a publisher may target.
package com.inmobi.androidsdk;

public enum EducationType {
    Edu_None
}
