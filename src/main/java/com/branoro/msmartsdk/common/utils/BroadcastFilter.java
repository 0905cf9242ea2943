/*
 * Holds key-value rules and accepts a device only if every known rule matches; calling addRules
 * again with the same key replaces the earlier value.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 局域网广播结果过滤，规则键: SSID、SN、DID
 */
public class BroadcastFilter {

    private Map<String, String> mRules = new HashMap<String, String>();

    public void addRules(String key, String value) {
        mRules.put(key, value);
    }

    public boolean match(DataDevice device) {
        // Unknown keys are skipped, and with no rules every device matches.
        for (Map.Entry<String, String> rule : mRules.entrySet()) {
            String value;
            if ("SSID".equals(rule.getKey())) {
                value = device.getSSID();
            } else if ("SN".equals(rule.getKey())) {
                value = device.getSN();
            } else if ("DID".equals(rule.getKey())) {
                value = device.getDecDeviceId();
            } else {
                continue;
            }
            // The comparison ignores case, DID is checked against the decimal device id, and a
            // null device value fails the rule.
            if (value == null || !value.equalsIgnoreCase(rule.getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "BroadcastFilter" + mRules;
    }
}
