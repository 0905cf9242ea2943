package com.branoro.msmartsdk.common.content.manager;

/**
 * 家庭-分组-设备表
 */
public interface IManagerDeviceDB {
}
