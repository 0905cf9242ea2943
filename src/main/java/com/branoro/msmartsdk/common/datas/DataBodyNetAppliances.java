/*
 * Base body: subclasses either wrap received bytes or override toBytes to encode their own fields.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 报文body，收到的报文按原始字节保存
 */
public class DataBodyNetAppliances implements IDataBodyNetAppliances {

    protected byte[] mRawData;

    public DataBodyNetAppliances() {
        mRawData = new byte[0];
    }

    public DataBodyNetAppliances(byte[] rawData) {
        // A null array becomes empty so toBytes never returns null; a non-null array is kept by
        // reference, not copied.
        mRawData = rawData == null ? new byte[0] : rawData;
    }

    public byte[] toBytes() {
        return mRawData;
    }
}
