/*
 * Holds the latitude, longitude and address shown in a LocationView and writes the address into
 * that view. start copies the place the application last stored, if there is one. setLocation
 * overwrites the place at any time.
 */
package com.selrovik.recipe.widget;

import android.text.TextUtils;
import android.widget.TextView;

import com.selrovik.recipe.RecipeApplication;

/**
 * The place a LocationView shows: the last place the app knew, or one set again.
 */
public class LocationControl {
    private final TextView mAddressView;
    /**
     * Until start finds a place or setLocation is called, the getters return 0.0, 0.0 and null.
     */
    private double mLatitude;
    private double mLongitude;
    private String mAddress;

    /**
     * Package-private: LocationView creates one for itself and hands it out through getControl.
     */
    LocationControl(TextView addressView) {
        mAddressView = addressView;
    }

    public void start() {
        RecipeApplication app = RecipeApplication.instance;
        // Both strings must be non-empty. A value that is not a number makes parseDouble throw
        // NumberFormatException out of start.
        if (!TextUtils.isEmpty(app.getLat()) && !TextUtils.isEmpty(app.getLng())) {
            setLocation(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng()), app.getCity());
        }
    }

    public void destroy() {
    }

    public void setLocation(double latitude, double longitude, String address) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAddress = address;
        mAddressView.setText(address);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddress() {
        return mAddress;
    }
}
