package com.selrovik.common.device;

import android.content.Context;
import android.os.Build;

/**
 * What kind of device the app runs on.
 */
public class DeviceInfo {

    /**
     * Whether the device looks like an emulator rather than a phone, from its build values.
     */
    public static boolean getDeviceFlag(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
