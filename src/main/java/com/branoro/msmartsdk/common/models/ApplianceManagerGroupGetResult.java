/*
 * Appliance group list response; each Container turns its raw fields into a Group, converting each
 * type string into a device-type byte with Util.getDeviceTypeFromSSID.
 */
package com.branoro.msmartsdk.common.models;

import com.branoro.msmartsdk.common.content.Group;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;
import java.util.List;

/**
 * 设备分组列表，每组包含若干设备类型("0xAC"形式)
 */
public class ApplianceManagerGroupGetResult implements Serializable {

    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public static class Container implements Serializable {
        private String groupId;
        private List<String> types;
        private String isSystem;
        private String chsName;
        private String engName;

        public Group getGroup() {
            // A null types list yields an empty byte array instead of failing.
            byte[] deviceTypes = new byte[types == null ? 0 : types.size()];
            for (int i = 0; i < deviceTypes.length; i++) {
                deviceTypes[i] = Util.getDeviceTypeFromSSID(types.get(i));
            }
            // isSystem is true only for "1", and null names become empty strings, but a null or
            // non-numeric groupId makes Long.valueOf throw.
            return new Group(Long.valueOf(groupId), deviceTypes, "1".equals(isSystem),
                    chsName == null ? "" : chsName, engName == null ? "" : engName);
        }
    }
}
