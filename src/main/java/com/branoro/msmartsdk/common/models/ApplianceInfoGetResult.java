/*
 * Holds one appliance's details as strings, and toMap copies them into a HashMap under different
 * key names, such as modelNumber under deviceSubType and homegroupId under familyId.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ApplianceInfoGetResult implements Serializable {

    private String id;
    private String name;
    private String des;
    private String type;
    private String modelNumber;
    private String homegroupId;
    private String userId;
    private String onlineStatus;
    private String activeStatus;

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceID", id);
        map.put("deviceName", name);
        map.put("deviceDescription", des);
        map.put("deviceType", type);
        map.put("deviceSubType", modelNumber);
        map.put("familyId", homegroupId);
        map.put("ownerId", userId);
        // The two status fields become Booleans that are true only for the string "1"; every other
        // entry stays a string and may be null.
        map.put("isOnline", "1".equals(onlineStatus));
        map.put("isActivated", "1".equals(activeStatus));
        return map;
    }
}
