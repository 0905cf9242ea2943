/*
 * Routes device data to plugin pages by device ID. A page registers against a device before
 * sending it commands, and that also installs the one shared response listener on the SDK
 * transport manager. Incoming data goes only to the page registered for its device ID, while a
 * transport error is sent to every registered page. Pages are removed when they close, and an
 * entry is moved when a device's ID changes.
 */
package com.branoro.msmartsdk.middleware.plugin;

import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件页面与设备的对应，按设备ID保存；设备发来的数据交给该设备的页面
 */
public class TransportUtil {

    /**
     * A concurrent map, because registration and lookups can come from page calls and from
     * transport callbacks; each device ID maps to at most one page, and a later register for the
     * same ID replaces the earlier page.
     */
    private static final Map<String, JSInterface> DEVICE_MAP = new ConcurrentHashMap<String, JSInterface>();

    private static final MSmartMapListener RESPONSE_LISTENER = new MSmartMapListener() {
        @Override
        public void onComplete(Map<String, Object> result) {
            // A result without a device ID is dropped, since there is no page to route it to.
            String deviceId = (String) result.get("deviceId");
            JSInterface page = deviceId == null ? null : DEVICE_MAP.get(deviceId);
            if (page != null) {
                page.onDeviceData(deviceId, (Short) result.get("messageId"), (byte[]) result.get("data"));
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // An error result carries no device ID, so every registered page gets the error code,
            // for example two pages registered means two onDeviceError calls.
            for (JSInterface page : DEVICE_MAP.values()) {
                page.onDeviceError(errorCode);
            }
        }
    };

    /**
     * 页面向设备发指令前登记，此后该设备的数据交给这个页面
     */
    static void register(String deviceId, JSInterface page) {
        DEVICE_MAP.put(deviceId, page);
        // The same listener instance is set on every register, so calling this again just installs
        // it again.
        MSmartSDK.getInstance().getTransportManager().setDataResponseListener(RESPONSE_LISTENER);
    }

    /**
     * 页面关闭时注销，此后不再收到设备的数据
     */
    public static void unregister(JSInterface page) {
        // Removing through the values view drops every entry that maps to this page, so a page
        // registered under several device IDs loses all of them in one call.
        DEVICE_MAP.values().removeAll(Collections.singleton(page));
    }

    /**
     * 设备ID变化时，把旧ID下的数据移到新ID下
     */
    public static void updateMapDeviceId(String newDeviceId, String oldDeviceId) {
        // If the old ID is not registered, nothing happens; if the new ID already has a page, that
        // page is replaced by the moved one.
        JSInterface value = DEVICE_MAP.remove(oldDeviceId);
        if (value != null) {
            DEVICE_MAP.put(newDeviceId, value);
        }
    }
}
