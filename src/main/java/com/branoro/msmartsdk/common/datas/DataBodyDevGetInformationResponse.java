/*
 * Decodes the device sub-type from the first two bytes of a received body.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 0x8020 应答: body前两字节为设备子类型
 */
public class DataBodyDevGetInformationResponse extends DataBodyNetAppliances {

    public short mDeviceSubType;

    public DataBodyDevGetInformationResponse(byte[] rawData) {
        super(rawData);
        // Bodies shorter than two bytes leave the sub-type at 0.
        if (mRawData.length >= 2) {
            // Big-endian with each byte masked to stop sign extension: 0x01 0x02 gives 258, and
            // 0xFF 0xFE gives (short) -2.
            mDeviceSubType = (short) (((mRawData[0] & 0xFF) << 8) | (mRawData[1] & 0xFF));
        }
    }
}
