package com.selrovik.recipe.smart.bean;

import com.selrovik.recipe.data.SmartBreadDeviceInfo;

import java.util.Map;

/**
 * An appliance as the smart-home screen lists it, from the SDK's device map.
 */
public class SmartDeviceInfo extends SmartBreadDeviceInfo {

    public SmartDeviceInfo(Map<String, Object> map) {
        super(map);
    }
}
