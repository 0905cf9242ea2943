/*
 * Encodes a fixed one-byte body, 0x00, as the request has no fields.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 0x0020 查询设备信息
 */
public class DataBodyDevGetInformationRequest extends DataBodyNetAppliances {

    @Override
    public byte[] toBytes() {
        return new byte[]{0x00};
    }
}
