/*
 * Holds one group row in memory: a long id, a byte array, a system flag and two name strings.
 * GroupDao reads and writes these through the snake_case accessors when it binds and reads the
 * GROUP table.
 */
package com.branoro.msmartsdk.common.content;

public class Group
{
    /**
     * Stored and returned as the same array reference, so changes a caller makes to the array show
     * up in this entity.
     */
    private byte[] containsDeviceType;
    private String groupChsName;
    private String groupEngName;
    private long groupId;
    private boolean isSystemGroup;

    /**
     * Leaves the array and both names null. GroupDao declares those columns NOT NULL, so set them
     * before the entity is inserted.
     */
    public Group() {}

    public Group(long groupId)
    {
      this.groupId = groupId;
    }

    public Group(long groupId, byte[] containsDeviceType, boolean isSystemGroup, String groupChsName, String groupEngName)
    {
      this.groupId = groupId;
      this.containsDeviceType = containsDeviceType;
      this.isSystemGroup = isSystemGroup;
      this.groupChsName = groupChsName;
      this.groupEngName = groupEngName;
    }

    public byte[] getContains_device_type()
    {
      return this.containsDeviceType;
    }

    public String getGroup_chs_name()
    {
      return this.groupChsName;
    }

    public String getGroup_eng_name()
    {
      return this.groupEngName;
    }

    public long getGroup_id()
    {
      return this.groupId;
    }

    public boolean getIs_system_group()
    {
      return this.isSystemGroup;
    }

    public void setContains_device_type(byte[] containsDeviceType)
    {
      this.containsDeviceType = containsDeviceType;
    }

    public void setGroup_chs_name(String groupChsName)
    {
      this.groupChsName = groupChsName;
    }

    public void setGroup_eng_name(String groupEngName)
    {
      this.groupEngName = groupEngName;
    }

    public void setGroup_id(long groupId)
    {
      this.groupId = groupId;
    }

    public void setIs_system_group(boolean isSystemGroup)
    {
      this.isSystemGroup = isSystemGroup;
    }
  }
