/*
 * Lists the MSC configuration steps that AddMSCDeviceManager dispatches on; REMOVE_DEVICE_CHANNEL
 * is entered only after a failed channel. Each value carries a Chinese display label.
 */
package com.branoro.msmartsdk.common.configure.msc;

/***
 * 使用MSC模式接入设备
 *
 */
public enum AddMSCDeviceStep {
    /** 打开WIFI **/
    ENABLE_WIFI("打开WIFI"),
    /** 连接路由器热点 **/
    CONNECT_ROUTER_AP("连接路由器热点"),
    /** 组播数据包 **/
    MSC_MULTI_BROADCAST("组播数据包"),
    /** 获得UDP的响应 **/
    GET_UDP_RESPONSE("得到UDP的响应"),
    /** 写入DeviceID **/
    WRITE_DEVICE_ID("写入设备ID"),
    /** 获取AO的信息 **/
    GET_AO_INFORMATION("获取A0信息"),
    /** 建立长链接 **/
    CHANNEL_IS_CREATE("建立设备链路"),
    /** 将设备添加到数据库 **/
    INSERT_SQLITE("添加设备到数据库"),
    /** 删除设备链路 **/
    REMOVE_DEVICE_CHANNEL("删除设备链路");

    private String des;

    AddMSCDeviceStep(String label) {
        this.des = label;
    }

    /**
     * Log lines print the label, not the constant name.
     */
    @Override
    public String toString() {
        return des;
    }
}
