/*
 * Holds one smart device's name, ID, type, subtype, SSID and its added, activated and online
 * flags, filled from a string-keyed map and then read or changed through getters and setters. The
 * constructor looks up each value by key. String fields are cast directly. The short and boolean
 * fields are each unboxed inside their own try block, so a missing or differently typed value
 * leaves that field at 0 or false, prints a stack trace and lets construction continue. The URL is
 * never read from the map and stays null until its setter is called.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.NoProguard;

import java.io.Serializable;
import java.util.Map;

public class SmartBreadDeviceInfo implements NoProguard,Serializable
{
    private String              deviceName;                            //设备名称
    private String              deviceID;
    private String              deviceType;
    private short               deviceSubType;
    private String              deviceSSID;
    private boolean             isAdded;                                         //是否已添加
    private boolean             isActivated;                                     //是否已激活
    private boolean             isOnline;                                        //是否在线
    private String              deviceUrl;

    /**
     * The map must not be null, because the first get call would throw. A present but non-String
     * value under one of the string keys throws ClassCastException out of the constructor, since
     * those casts are not inside a try block.
     */
    public SmartBreadDeviceInfo(Map<String, Object> map)
    {
        this.deviceName = (String) map.get("deviceName");
        this.deviceID = (String) map.get("deviceID");
        this.deviceType = (String) map.get("deviceType");
        try{
            // A missing key yields null, and unboxing null throws NullPointerException. An Integer
            // stored here throws ClassCastException. Both are caught and leave deviceSubType at 0.
            this.deviceSubType = (Short) map.get("deviceSubType");
        }catch (Exception e){
            e.printStackTrace();
        }
        this.deviceSSID = (String) map.get("deviceSSID");
        try{
            this.isAdded = (Boolean) map.get("isAdded");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{this.isActivated = (Boolean) map.get("isActivated");
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            this.isOnline = (Boolean) map.get("isOnline");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public short getDeviceSubType()
    {
        return deviceSubType;
    }

    public void setDeviceSubType(short deviceSubType)
    {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceSSID()
    {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID)
    {
        this.deviceSSID = deviceSSID;
    }

    public boolean isAdded()
    {
        return isAdded;
    }

    public void setIsAdded(boolean isAdded)
    {
        this.isAdded = isAdded;
    }

    public boolean isActivated()
    {
        return isActivated;
    }

    public void setIsActivated(boolean isActivated)
    {
        this.isActivated = isActivated;
    }

    public boolean isOnline()
    {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline)
    {
        this.isOnline = isOnline;
    }

    public String getDeviceUrl()
    {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl)
    {
        this.deviceUrl = deviceUrl;
    }

    @Override
    public String toString()
    {
        // Prints every field, so unset strings appear as null and primitives the map did not
        // supply appear as 0 or false.
        return "SmartBreadDeviceInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceSubType=" + deviceSubType +
                ", deviceSSID='" + deviceSSID + '\'' +
                ", isAdded=" + isAdded +
                ", isActivated=" + isActivated +
                ", isOnline=" + isOnline +
                ", deviceUrl='" + deviceUrl + '\'' +
                '}';
    }
}
