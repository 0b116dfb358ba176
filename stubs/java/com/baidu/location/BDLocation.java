// Stand-in for the location SDK's BDLocation: one location fix. Only the
// members the app calls.
package com.baidu.location;

public class BDLocation {
    private final String mCity;

    BDLocation(String city) {
        mCity = city;
    }

    /** The city the fix lies in, e.g. "北京市". */
    public String getCity() {
        return mCity;
    }
}
