/*
 * Lists the three share-request steps in the order RequestShareDeviceManager runs them; toString
 * returns the Chinese description, which appears in retry log lines.
 */
package com.branoro.msmartsdk.common.configure;

public enum RequestShareDeviceStep {

    FIND_DEVICE_IN_ROUTER("寻找家电"), // 寻找设备
    GET_DEVICE_BIND_INFO("获取设备绑定信息"),// 获取设备绑定信息
    REQUEST_SHARE_DEVICE("请求家电分享"); // 请求家电分享

    private String description;

    RequestShareDeviceStep(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
