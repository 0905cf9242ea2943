/*
 * Encodes the body as the single mode byte.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 0x0081 切换设备Wifi模式，2为STA
 */
public class DataBodyNetSwitchWifiModeRequest extends DataBodyNetAppliances {

    public byte mode;

    @Override
    public byte[] toBytes() {
        return new byte[]{mode};
    }
}
