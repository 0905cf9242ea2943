package com.branoro.msmartsdk.middleware.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件页面所用设备的数据，按设备ID保存
 */
public class TransportUtil {

    private static final Map<String, Object> DEVICE_MAP = new ConcurrentHashMap<String, Object>();

    /**
     * 设备ID变化时，把旧ID下的数据移到新ID下
     */
    public static void updateMapDeviceId(String newDeviceId, String oldDeviceId) {
        Object value = DEVICE_MAP.remove(oldDeviceId);
        if (value != null) {
            DEVICE_MAP.put(newDeviceId, value);
        }
    }
}
