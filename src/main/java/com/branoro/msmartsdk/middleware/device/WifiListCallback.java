/*
 * Converts each scan result list into maps of five ScanResult fields and hands the list to the
 * listener. convertScanResult is also used on its own for a single connected hotspot.
 */
package com.branoro.msmartsdk.middleware.device;

import android.net.wifi.ScanResult;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描到的热点以 SSID、BSSID、capabilities、frequency、level 交给调用者
 */
class WifiListCallback implements RequestCallback<List<ScanResult>> {

    private final MSmartListListener listener;

    WifiListCallback(MSmartDeviceManagerImpl manager, MSmartListListener listener) {
        this.listener = listener;
    }

    /**
     * As ScanResult defines them, frequency is in MHz and level is the signal strength in dBm;
     * both are stored in the map as boxed Integers.
     */
    static Map<String, Object> convertScanResult(ScanResult result) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("SSID", result.SSID);
        map.put("BSSID", result.BSSID);
        map.put("capabilities", result.capabilities);
        map.put("frequency", result.frequency);
        map.put("level", result.level);
        return map;
    }

    @Override
    public void onComplete(List<ScanResult> data) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (ScanResult result : data) {
            // Scan order and duplicates are kept, and an empty scan gives an empty list.
            list.add(convertScanResult(result));
        }
        listener.onComplete(list);
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
