package com.branoro.msmartsdk.common.content;

import com.branoro.msmartsdk.common.externalLibs.greenDao.Property;

public class HomeGroupDeviceDao$Properties
  {
    public static final Property Id = new Property(0, Long.class, "", true, "");
    public static final Property Home_id = new Property(1, Long.TYPE, "home_id", false, "HOME_ID");
    public static final Property Group_id = new Property(2, Long.TYPE, "group_id", false, "GROUP_ID");
    public static final Property Device_sn = new Property(3, String.class, "device_sn", false, "DEVICE_SN");
  }
