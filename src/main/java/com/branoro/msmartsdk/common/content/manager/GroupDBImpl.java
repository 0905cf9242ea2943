/*
 * Stores Group entities through the group DAO taken from BaseDBImpl and returns results wrapped in
 * DataGroup. An insert is skipped when a group with the same group id already exists. Each query
 * loads the whole table and scans it in memory, so every insertGroup call reads all groups before
 * it writes.
 */
package com.branoro.msmartsdk.common.content.manager;

import android.util.Log;

import com.branoro.msmartsdk.common.content.Group;
import com.branoro.msmartsdk.common.datas.DataGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupDBImpl extends BaseDBImpl implements IGroupDB {

    @Override
    public boolean insertGroup(Group group) {
        // Returns false only for a null group. Otherwise it returns true, whether or not a row was
        // written.
        if (group == null) {
            Log.e(GroupDBImpl.class.getSimpleName(), "insert group failed : group is null!");
            return false;
        }

        // A group whose id is already stored is left untouched, so insertOrReplace never replaces
        // an existing row on this path.
        DataGroup queryGroup = queryGroupByGroupId(group.getGroup_id());
        if (queryGroup == null) {
            getGroupDao().insertOrReplace(group);
        }

        return true;
    }

    @Override
    public boolean insertGroups(Iterable<Group> groups) {
        if (groups == null) {
            Log.e(GroupDBImpl.class.getSimpleName(), "insert group failed : groups is null!");
            return false;
        }

        // Each element goes through insertGroup, so null elements are logged and skipped, and the
        // method still returns true.
        for (Group group : groups) {
            insertGroup(group);
        }
        return true;
    }

    @Override
    public List<DataGroup> queryAllGroups() {
        List<DataGroup> allGroups = new ArrayList<>();
        List<Group> groups = getGroupDao().loadAll();
        for (Group group : groups) {
            allGroups.add(new DataGroup(group));
        }
        return allGroups;
    }

    @Override
    public DataGroup queryGroupByDeviceType(byte deviceType) {
        // Returns the first group, in loadAll order, whose device type array contains the byte.
        // Returns null when none does.
        List<DataGroup> allGroups = queryAllGroups();
        for (DataGroup group : allGroups) {
            byte[] deviceTypeArray = group.getDeviceTypeArray();
            for (byte value : deviceTypeArray) {
                if (value == deviceType) {
                    return group;
                }
            }
        }
        return null;
    }

    @Override
    public DataGroup queryGroupByGroupId(Long groupId) {
        List<DataGroup> allGroups = queryAllGroups();
        for (DataGroup group : allGroups) {
            // Long values are compared with equals, so ids match by value rather than by boxed
            // reference.
            if (group.getGroupId().equals(groupId)) {
                return group;
            }
        }
        return null;
    }
}
