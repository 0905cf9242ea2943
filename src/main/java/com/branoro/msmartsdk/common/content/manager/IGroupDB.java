/*
 * Contract for storing Group entities and reading them back as DataGroup wrappers, either all at
 * once, by group id, or by a contained device type byte.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Group;
import com.branoro.msmartsdk.common.datas.DataGroup;

import java.util.List;

public interface IGroupDB {

    boolean insertGroup(Group group);

    boolean insertGroups(Iterable<Group> groups);

    List<DataGroup> queryAllGroups();

    DataGroup queryGroupByDeviceType(byte deviceType);

    DataGroup queryGroupByGroupId(Long groupId);
}
