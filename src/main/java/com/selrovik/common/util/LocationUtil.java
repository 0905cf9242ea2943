/*
 * Gives latitude and longitude from the newest last-known fix among the enabled location
 * providers, without asking for a new fix. Each getter looks the fix up again, so the two values
 * can come from different fixes if one arrives between calls.
 */
package com.selrovik.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.selrovik.common.AppHolder;

/**
 * The device's last known position, 0 when there is none.
 */
public class LocationUtil {

    public static final LocationUtil instance = new LocationUtil();

    /**
     * Keeps the fix with the greatest time stamp; null when there is no location service, no
     * provider has a fix, or location permission is missing.
     */
    private Location lastKnown() {
        LocationManager manager = (LocationManager) AppHolder.get().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public double getLat() {
        Location location = lastKnown();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLng() {
        Location location = lastKnown();
        return location == null ? 0 : location.getLongitude();
    }
}
