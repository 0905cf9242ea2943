/*
 * Pairs a device type byte with a Chinese and an English name and returns one of them for the
 * device's language.
 */
package com.branoro.msmartsdk.common.datas;

import android.content.Context;

import com.branoro.msmartsdk.common.utils.Util;

/**
 * 设备类型及其名称，来自设备分组
 */
public class DataType {

    private byte mDeviceType;
    private String mChsName;
    private String mEngName;

    public DataType(byte deviceType, String chsName, String engName) {
        mDeviceType = deviceType;
        mChsName = chsName;
        mEngName = engName;
    }

    public byte getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceName(Context context) {
        // Returns the Chinese name when Util.checkChineseLanguage is true, otherwise the English
        // one.
        return Util.checkChineseLanguage(context) ? mChsName : mEngName;
    }
}
