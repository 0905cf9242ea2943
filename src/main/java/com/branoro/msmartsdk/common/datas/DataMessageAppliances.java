/*
 * Holds the header fields and optional body of one LAN message; all fields are public and may be
 * set directly.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.Util;

/**
 * 局域网报文，编解码见 Util.parcel / Util.parse
 */
public class DataMessageAppliances {

    public byte mDeviceType;
    /**
     * 十六进制设备ID
     */
    public String mDeviceID;
    public byte mDeviceProtocol;
    public short mDeviceSubType;
    public short mMessageType;
    /**
     * Neither constructor sets it, so it stays 0 until assigned.
     */
    public int mMessageId;
    public DataBodyNetAppliances mDataBody;

    public DataMessageAppliances(byte deviceType, String deviceID, byte deviceProtocol, short deviceSubType, short messageType) {
        mDeviceType = deviceType;
        mDeviceID = deviceID;
        mDeviceProtocol = deviceProtocol;
        mDeviceSubType = deviceSubType;
        mMessageType = messageType;
    }

    public DataMessageAppliances(byte deviceType, String deviceID, short messageType) {
        // Shorter form for messages whose protocol and sub-type are both 0.
        this(deviceType, deviceID, (byte) 0, (short) 0, messageType);
    }

    /**
     * Returns this so creation and body can be chained in one expression.
     */
    public DataMessageAppliances setDataBody(DataBodyNetAppliances dataBody) {
        mDataBody = dataBody;
        return this;
    }

    @Override
    public String toString() {
        return new ObjectToString("DataMessageAppliances")
                .append("type", Util.convertDeviceTypeToString(mDeviceType))
                .append("deviceId", mDeviceID)
                .append("messageType", String.format("0x%04x", mMessageType & 0xFFFF))
                .append("messageId", mMessageId)
                .append("body", Util.bytesToHexString(mDataBody == null ? null : mDataBody.toBytes()))
                .build();
    }
}
