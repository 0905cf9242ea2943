/*
 * Lists the subtype lookup steps that GetDeviceSubTypeManager dispatches on, each with a Chinese
 * display label that toString returns for logs.
 */
package com.branoro.msmartsdk.common.configure.msc;

/***
 * 获得设备subType
 *
 */
public enum GetDeviceSubTypeStep {
    /** 寻找家电 **/
    FIND_DEVICE_IN_ROUTER ("寻找家电"),
    /** 写入DeviceID **/
    WRITE_DEVICE_ID ("写入设备ID"),
    /** 获取AO的信息 **/
    GET_AO_INFORMATION ("获取A0信息");

    private String des;

    GetDeviceSubTypeStep(String label) {
        this.des = label;
    }

    @Override
    public String toString() {
        return des;
    }
}
