/*
 * Classifies the active connection as none, Wi-Fi or a mobile generation, using the connectivity
 * service's active network info. The constants are ordered so that any value at or above NET_2G
 * means a mobile network, which ImageLoaderUtilV2 relies on to skip downloads. enable and isWifi
 * build on the same lookup.
 */
package com.selrovik.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The state of the device's network.
 */
public class NetUtil {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; callers treat that as no
        // connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Whether any network is connected.
     */
    public static boolean enable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetType(context) == NET_WIFI;
    }

    /**
     * The kind of connection: NET_NONE, NET_WIFI (also wired), or the mobile network's
     * generation NET_2G, NET_3G or NET_4G.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Every connection that is not mobile, wired or otherwise, counts as NET_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            // Subtypes not listed, such as GPRS, EDGE or an unknown type, fall to NET_2G, so a
            // radio type missing from this list is treated as the slowest.
            default:
                return NET_2G;
        }
    }
}
