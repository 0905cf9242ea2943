package com.branoro.msmartsdk.common.datas;

/**
 * 设备发往基地(第三方服务)数据的推送
 */
public class DataPushPro2Base extends DataPush {
}
