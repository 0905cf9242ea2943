/*
 * Maps a scan result's capabilities text to one of four security types, testing WPA2 before WPA so
 * that text containing WPA2 is not reported as WPA.
 */
package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

/**
 * 热点加密方式，序号即写入设备的加密模式
 */
public enum WifiSecurityType {
    NONE, WEP, WPA, WPA2;

    public static WifiSecurityType getScanResultSecurity(ScanResult result) {
        // A null result or null capabilities gives NONE.
        String capabilities = result == null || result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WPA2")) {
            return WPA2;
        } else if (capabilities.contains("WPA")) {
            return WPA;
        } else if (capabilities.contains("WEP")) {
            return WEP;
        }
        return NONE;
    }
}
