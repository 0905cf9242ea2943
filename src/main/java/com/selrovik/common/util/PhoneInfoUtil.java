/*
 * Collects device facts: screen metrics and dip/pixel conversion, an id for the device, its MAC
 * address and serial number, and its network kind. getDeviceId prefers ANDROID_ID. Otherwise it
 * makes a random UUID once and keeps it in the "device" preferences, so later calls return the
 * same value. md5Uuid hashes that id.
 */
package com.selrovik.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * Device information.
 */
public class PhoneInfoUtil {

    public static DisplayMetrics getScreenPix(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: at
        // density 2.75, 10 dip gives 27.5 + 0.5, so 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The device's id: its ANDROID_ID, or an id made once and kept when it has none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        // apply saves the new UUID in the background. SharedPreferences also updates its in-memory
        // copy at once, so later calls in the same process read the same id back.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * The MD5 of the device id: the uuid the server knows this device by.
     */
    public static String md5Uuid(Context context) {
        return Md5Util.MD5Encode(getDeviceId(context));
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // Gives "" instead of null when the Wi-Fi service or connection info is missing or
            // access is refused.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("HardwareIds")
    public static String getDeviceSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * The kind of connection, as {@link NetUtil#getNetType}: 1 is Wi-Fi.
     */
    public static int getNetWorkClass(Context context) {
        return NetUtil.getNetType(context);
    }
}
