package com.branoro.msmartsdk.common.models;

/**
 * 某个家庭的设备列表，格式同用户设备列表
 */
public class ApplianceListGetResult extends ApplianceUserListGetResult {
}
