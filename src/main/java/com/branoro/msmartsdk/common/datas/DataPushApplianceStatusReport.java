package com.branoro.msmartsdk.common.datas;

/**
 * 设备状态上报的推送，msg为局域网报文的十六进制文本
 */
public class DataPushApplianceStatusReport extends DataPush {
}
