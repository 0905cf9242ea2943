/*
 * Wraps a Group entity with accessors for its group id, its device type array and a name chosen by
 * language. Equality and hash code delegate to the wrapped Group, so wrappers compare as their
 * entities do. setDeviceTypeArray writes straight into the wrapped entity.
 */
package com.branoro.msmartsdk.common.datas;

import android.content.Context;

import com.branoro.msmartsdk.common.content.Group;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

/**
 * 组表
 */

public class DataGroup implements Serializable {

    private Group mGroup;

    public DataGroup(long group_id, byte[] contains_device_type, boolean is_system_group, String group_chsname, String group_engname) {
        mGroup = new Group(group_id, contains_device_type, is_system_group, group_chsname, group_engname);
    }

    public DataGroup(Group group) {
        mGroup = group;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataGroup dataGroup = (DataGroup) o;

        // The negated conditional is true when both wrapped groups are null, or when
        // mGroup.equals(other.mGroup) holds.
        return !(mGroup != null ? !mGroup.equals(dataGroup.mGroup) : dataGroup.mGroup != null);

    }

    /**
     * GroupDBImpl.queryGroupByDeviceType scans this array byte by byte to match a device type.
     */
    public byte[] getDeviceTypeArray() {
        return mGroup.getContains_device_type();
    }

    public Group getGroupEntity() {
        return mGroup;
    }

    public Long getGroupId() {
        return mGroup.getGroup_id();
    }

    public String getGroupName(Context context) {
        // Util.checkChineseLanguage chooses the name: true gives the Chinese name and false gives
        // the English one.
        return Util.checkChineseLanguage(context) ? mGroup.getGroup_chs_name() : mGroup.getGroup_eng_name();
    }

    @Override
    public int hashCode() {
        // A null group hashes to 0, which keeps hashCode consistent with equals treating two null
        // wrappers as equal.
        return mGroup != null ? mGroup.hashCode() : 0;
    }

    public void setDeviceTypeArray(byte[] deviceTypeArray) {
        mGroup.setContains_device_type(deviceTypeArray);
    }

    @Override
    public String toString() {
        // The device types print as a hex string through Util.bytesToHexString rather than as the
        // array reference.
        return new ObjectToString("DataGroup")
                .append("GroupId", String.valueOf(getGroupId()))
                .append("ContainsDeviceType", Util.bytesToHexString(getDeviceTypeArray()))
                .append("Chs", mGroup.getGroup_chs_name())
                .append("Eng", mGroup.getGroup_eng_name())
                .build();
    }
}
