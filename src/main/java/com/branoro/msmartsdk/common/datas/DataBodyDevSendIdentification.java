/*
 * Encodes a fixed one-byte body, 0x01, with no fields to set.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 0x008B 由SDK完成认证
 */
public class DataBodyDevSendIdentification extends DataBodyNetAppliances {

    @Override
    public byte[] toBytes() {
        return new byte[]{0x01};
    }
}
