/*
 * Holds one row that ties a home id, a group id and a device serial string together under its own
 * optional id.
 */
package com.branoro.msmartsdk.common.content;

public class HomeGroupDevice
{
    private String deviceSn;
    private long groupId;
    private long homeId;
    /**
     * Boxed so it can be null before insert. HomeGroupDeviceDao then leaves the key unbound and
     * stores the generated row id back here.
     */
    private Long id;

    public HomeGroupDevice() {}

    public HomeGroupDevice(Long id)
    {
      this.id = id;
    }

    public HomeGroupDevice(Long id, long homeId, long groupId, String deviceSn)
    {
      this.id = id;
      this.homeId = homeId;
      this.groupId = groupId;
      this.deviceSn = deviceSn;
    }

    public String getDevice_sn()
    {
      return this.deviceSn;
    }

    public long getGroup_id()
    {
      return this.groupId;
    }

    public long getHome_id()
    {
      return this.homeId;
    }

    public Long getId()
    {
      return this.id;
    }

    public void setDevice_sn(String deviceSn)
    {
      this.deviceSn = deviceSn;
    }

    public void setGroup_id(long groupId)
    {
      this.groupId = groupId;
    }

    public void setHome_id(long homeId)
    {
      this.homeId = homeId;
    }

    public void setId(Long id)
    {
      this.id = id;
    }
  }
