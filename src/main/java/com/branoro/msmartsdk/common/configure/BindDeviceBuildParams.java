/*
 * Collects constants and URL builders for device binding and configuration: timeouts in
 * milliseconds, retry counts, the TCP port for the server check, the device access-point password,
 * and broadcast polling counts and intervals. AddNewDeviceManager uses the TCP send timeouts, the
 * access-point password and the broadcast count and interval pairs, where each pair multiplies
 * into a listening window.
 */
package com.branoro.msmartsdk.common.configure;

public class BindDeviceBuildParams {

	// 扫描间隔
	public static final int DEFAULT_SCAN_INTERNAL = 5000;

	// 配置失败重试次数
	public static final int CONFIGURE_RETRY_TIMES = 3;

	// 寻找热点重试次数
	public static final int FIND_AP_RETRY_TIMES = 5;

	// 消息格式
	public static final String HTTP_RESPONSE_FORMAT_XML = "1";
	public static final String HTTP_RESPONSE_FORMAT_JSON = "2";

	// 消息超时时间
	public static final int HTTP_CONNECT_TIME_OUT = 3000;
	public static final int HTTP_RESPONSE_TIME_OUT = 10000;
	public static final int CHECK_SERVER_TIME_OUT = 3000;
	public static final int WRITE_WIFI_CONFIGURE_TIMEOUT = 5000;
	public static final int SEND_MSC_IDENTIFICATION = 5000;
	public static final int WRITE_DEVICE_ID_TIMEOUT = 5000;
	public static final int GET_AO_INFORMATION_TIMEOUT = 5000;
	public static final int SWIFT_AP_TO_STA_TIMEOUT = 5000;
	public static final int CONNECT_AP_TIME_OUT = 30000;
	public static final int ENABLE_WIFI_TIME_OUT = 30000;
	public static final int SCAN_WIFI_TIME_OUT = 15000;

	// 服务器TCP端口
	public static final int CHECK_SERVER_PORT = 28870;

	public static String getMCloudMideaHost() {
		return "http://iot4.acme.example:10050/v1";
	}

	public static String getCheckServerHost() {
		return "iot1.acme.example";
	}

	public static String getMideaBindRequestHost() {
		return getMCloudMideaHost();
	}

	public static String getMideaBindRequestURI() {
		return "appliance/active";
	}

	/**
	 * Joins host and URI with a single slash, so neither part should carry its own slash at that
	 * end.
	 */
	public static String getMideaBindRequestURL() {
		return getMideaBindRequestHost() + "/" + getMideaBindRequestURI();
	}

	public static final String MIDEA_AP_PASSWORD = "12345678";

	public static final int CHECK_SERVER_RETRY = 3;

    public static final int CONNECT_AP_RETRY = 2;

	// HTTP重试次数
	public static final int HTTP_RETRY_TIMES = 3;

	/**
	 * Five polls at 2000 ms give getBaseInformation a window of up to 10 s; the router search
	 * below gets 10 × 2000 ms = 20 s.
	 */
	public static final int BROADCAST_GET_BASE_INFORMATION_TIMES = 5;

	public static final int BROADCAST_GET_BASE_INFORMATION_INTERVAL = 2000;

	public static final int BROADCAST_FIND_DEVICE_IN_ROUTER_TIMES = 10;

	public static final int BROADCAST_FIND_DEVICE_IN_ROUTER_INTERVAL = 2000;
}
