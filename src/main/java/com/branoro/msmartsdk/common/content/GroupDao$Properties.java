package com.branoro.msmartsdk.common.content;

import com.branoro.msmartsdk.common.externalLibs.greenDao.Property;

public class GroupDao$Properties
  {
    public static final Property Group_id = new Property(0, Long.TYPE, "group_id", true, "GROUP_ID");
    public static final Property Contains_device_type = new Property(1, byte[].class, "contains_device_type", false, "CONTAINS_DEVICE_TYPE");
    public static final Property Is_system_group = new Property(2, Boolean.TYPE, "is_system_group", false, "IS_SYSTEM_GROUP");
    public static final Property Group_chs_name = new Property(3, String.class, "group_chs_name", false, "GROUP_CHS_NAME");
    public static final Property Group_eng_name = new Property(4, String.class, "group_eng_name", false, "GROUP_ENG_NAME");
  }
