/*
 * Accepts a Wi-Fi scan result only when every rule matches exactly and case-sensitively.
 */
package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Wifi扫描结果过滤，规则键: SSID、BSSID
 */
public class ScanResultFilter {

    private Map<String, String> mRules = new HashMap<String, String>();

    public void addRules(String key, String value) {
        mRules.put(key, value);
    }

    public boolean match(ScanResult result) {
        for (Map.Entry<String, String> rule : mRules.entrySet()) {
            // Any key other than BSSID, including unknown ones, is compared against the SSID.
            String value = "BSSID".equals(rule.getKey()) ? result.BSSID : result.SSID;
            if (value == null || !value.equals(rule.getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "ScanResultFilter" + mRules;
    }
}
