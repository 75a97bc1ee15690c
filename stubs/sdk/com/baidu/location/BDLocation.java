/*
 * Stand-in for the Baidu location SDK's BDLocation, written from this app's calls.
 * There is no location service here, so every result is a failure with no address.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    /** No fix could be had. */
    public static final int TypeNone = 0;

    private final int locType;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
