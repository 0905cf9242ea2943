/*
 * Serializes the request body as a single byte holding the timeout field.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 0x008C 请求用户在设备上确认，timeout为等待的分钟数
 */
public class DataBodyDevGetIdentificationRequest extends DataBodyNetAppliances {

    public byte timeout;

    @Override
    public byte[] toBytes() {
        return new byte[]{timeout};
    }
}
