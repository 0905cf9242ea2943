/*
 * Orders the steps of the QR-code binding flow, from code check through activation to database
 * insert; toString returns each step's Chinese description.
 */
package com.branoro.msmartsdk.common.configure;

// 添加家电流程
public enum BindNewDeviceStep {
	CHECK_QRCODE("校验二维码"), ENABLE_WIFI("打开Wifi"), CONNECT_ROUTER("连接路由器"), CHECK_SERVER(
			"检查Server"), GET_DEVICE_ID("预注册设备"), START_CONFIGURE("开始配置设备")
	, ACTIVATE_DEVICE("激活设备"), INSERT_INTO_SQL("插入数据库");

	private String description;

	private BindNewDeviceStep(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return this.description;
	}

}
