package com.branoro.msmartsdk.common.content;

import com.branoro.msmartsdk.common.externalLibs.greenDao.Property;

public class HomeDao$Properties
  {
    public static final Property Home_id = new Property(0, Long.TYPE, "home_id", true, "HOME_ID");
    public static final Property Home_name = new Property(1, String.class, "home_name", false, "HOME_NAME");
    public static final Property Home_nickname = new Property(2, String.class, "home_nickname", false, "HOME_NICKNAME");
    public static final Property Home_number = new Property(3, String.class, "home_number", false, "HOME_NUMBER");
    public static final Property Is_default_home = new Property(4, Boolean.TYPE, "is_default_home", false, "IS_DEFAULT_HOME");
    public static final Property Home_description = new Property(5, String.class, "home_description", false, "HOME_DESCRIPTION");
    public static final Property Home_address = new Property(6, String.class, "home_address", false, "HOME_ADDRESS");
    public static final Property Home_coordinate = new Property(7, String.class, "home_coordinate", false, "HOME_COORDINATE");
    public static final Property Home_create_time = new Property(8, String.class, "home_create_time", false, "HOME_CREATE_TIME");
  }
