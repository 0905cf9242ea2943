// Stand-in for the Baidu location SDK (not served): reports the device's last known location from
// Android's LocationManager, when it has one, to its listeners once started; asked for addresses,
// it names the place through Android's Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;
    private LocationClientOption mOption = new LocationClientOption();

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Asks a started client for a fix again. */
    public void requestLocation() {
        start();
    }

    /**
     * Unlike Baidu's client, which locates again each scan span and reports a failure as a fix
     * with an error type, this stub posts one read of the last known location and calls no
     * listener when there is none.
     */
    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location location = lastKnownLocation();
                if (mStarted && location != null) {
                    BDLocation fix = locate(location);
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    /**
     * Coordinates stay as Android gives them, not converted to the option's coordinate type as
     * Baidu's SDK does.
     */
    private BDLocation locate(Location location) {
        if (mOption.mIsNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    return new BDLocation(location.getLatitude(), location.getLongitude(), address.getAdminArea(), address.getLocality(),
                            address.getSubLocality(), address.getAddressLine(0));
                }
            } catch (IOException e) {
                // no address: a fix without one
            }
        }
        return new BDLocation(location.getLatitude(), location.getLongitude(), null);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // no permission: no fix
        }
        return null;
    }
}
