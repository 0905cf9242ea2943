/*
 * Holds constant values for gateway-type device message bodies: a success code, online status, and
 * the encryption, router home and away, and signature flags.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 网关类设备 body相关内容定义
 */
public interface IDataBodyNetAppliances {

    int REQUEST_EXECUTE_SUCCESS = 0x00000000;

    byte DEV_STATUS_OFFLINE = 0x00;
    byte DEV_STATUS_ONLINE = 0x01;

    byte ENCRYPT_NO = 0x00;
    byte ENCRYPT_YES = 0x01;

    byte ROUTER_GO_HOME = 0x01;
    byte ROUTER_LEAVE_HOME = 0x02;

    byte SIGNATURE_NO = 0x00;
    byte SIGNATURE_YES = 0x01;
}
