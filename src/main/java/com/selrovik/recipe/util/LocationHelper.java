package com.selrovik.recipe.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Asks the location service for the device's location and hands each fix to the listener.
 */
public class LocationHelper {
    private final LocationClient mClient;

    public LocationHelper(Context context, BDLocationListener listener) {
        mClient = new LocationClient(context);
        mClient.registerLocationListener(listener);
    }

    public void startLocation() {
        mClient.start();
    }

    public void stopLocation() {
        mClient.stop();
    }
}
