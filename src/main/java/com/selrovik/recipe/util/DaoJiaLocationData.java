package com.selrovik.recipe.util;

import android.text.TextUtils;

/**
 * Where the store delivers to: the place found by the device or picked by the user, its
 * coordinates (as text), city and address.
 */
public class DaoJiaLocationData {
    private static final DaoJiaLocationData sInstance = new DaoJiaLocationData();

    private String mLat;
    private String mLng;
    private String mCity;
    private String mAddress;

    public static DaoJiaLocationData getInstance() {
        return sInstance;
    }

    public synchronized void fillData(String lat, String lng, String city, String address) {
        mLat = lat;
        mLng = lng;
        mCity = city;
        mAddress = address;
    }

    public synchronized String getLat() {
        return mLat;
    }

    public synchronized void setLat(String lat) {
        mLat = lat;
    }

    public synchronized String getLng() {
        return mLng;
    }

    public synchronized void setLng(String lng) {
        mLng = lng;
    }

    public synchronized String getCity() {
        return mCity;
    }

    public synchronized String getAddress() {
        return mAddress;
    }

    /**
     * True until coordinates are known.
     */
    public synchronized boolean isEmpty() {
        return TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLng);
    }
}
