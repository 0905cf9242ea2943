/*
 * Holds a device entry for display. The constructor sets an image resource id, a name and a goods
 * id, and a purchase URL is filled only through its setter.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.NoProguard;

import java.io.Serializable;

public class SmartDevice implements NoProguard,Serializable
{
    private int mImageId;
    private int mGoodId;
    private String mDeviceName;
    /**
     * Stays null until setmBuyUrl is called, because the constructor never sets it.
     */
    private String mBuyUrl;

    public SmartDevice(int imageId,String deviceName,int goodId)
    {

        mImageId=imageId;
        mDeviceName=deviceName;
        mGoodId=goodId;
    }

    public int getmImageId()
    {
        return mImageId;
    }

    public int getmGoodId()
    {
        return mGoodId;
    }

    public String getmDeviceName()
    {
        return mDeviceName;
    }

    public String getmBuyUrl()
    {
        return mBuyUrl;
    }

    public void setmImageId(int mImageId)
    {
        this.mImageId = mImageId;
    }

    public void setmGoodId(int mGoodId)
    {
        this.mGoodId = mGoodId;
    }

    public void setmDeviceName(String mDeviceName)
    {
        this.mDeviceName = mDeviceName;
    }

    public void setmBuyUrl(String mBuyUrl)
    {
        this.mBuyUrl = mBuyUrl;
    }
}
