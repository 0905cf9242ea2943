/*
 * Names each step of adding a configured LAN device. toString returns the constant's label instead
 * of its name, so retry logs show that label.
 */
package com.branoro.msmartsdk.common.configure;

public enum AddConfiguredDeviceStep {
    /** 路由器中查找指定设备 */
    FIND_DEVICE_IN_ROUTER(""),
    /** 获取A0的所有信息 */
    GET_AO_INFORMATION("获取A0信息"),
    /** 建立局域网连接 */
    CHANNEL_IS_CREATE("建立设备链路"),
    /** 删除局域网连接 */
    REMOVE_DEVICE_CHANNEL("删除设备链路"),
    /** 添加设备到数据库 */
    INSERT_SQLITE("添加设备到数据库");


    AddConfiguredDeviceStep(String label) {
        this.label = label;
    }

    private String label;

    @Override
    public String toString() {
        return label;
    }

}
