// Stand-in for the Baidu location SDK (not served): a location fix.
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mDistrict;
    private final String mAddrStr;
    private String mProvince;

    public BDLocation(double latitude, double longitude, String city) {
        this(latitude, longitude, city, null, null);
    }

    public BDLocation(double latitude, double longitude, String city, String district, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mDistrict = district;
        mAddrStr = addrStr;
    }

    public BDLocation(double latitude, double longitude, String province, String city, String district, String addrStr) {
        this(latitude, longitude, city, district, addrStr);
        mProvince = province;
    }

    public String getProvince() {
        return mProvince;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    /** The street address, when the client was asked for addresses and the device could name one. */
    public String getAddrStr() {
        return mAddrStr;
    }
}
