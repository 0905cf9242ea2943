/*
 * Encodes the device ID and SN into one body, building a fresh array on each call.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

/**
 * 0x0043 写入设备ID: 设备ID(6字节) | SN长度(1字节) | SN
 */
public class DataBodyNetAssignDevIDRequest extends DataBodyNetAppliances {

    public String mDeviceID;
    public String mDeviceSN;

    @Override
    public byte[] toBytes() {
        byte[] id = Util.hexStringToBytes(mDeviceID);
        // getBytes uses the platform default charset; a null SN gives no SN bytes and a length
        // byte of 0.
        byte[] sn = mDeviceSN == null ? new byte[0] : mDeviceSN.getBytes();
        // Seven header bytes plus the SN, e.g. a 10-byte SN gives a 17-byte body.
        byte[] bytes = new byte[7 + sn.length];
        // Only the first 6 converted ID bytes are copied, so mDeviceID must convert to at least 6
        // bytes or arraycopy throws.
        System.arraycopy(id, 0, bytes, 0, 6);
        // The cast keeps only the low 8 bits of the SN length.
        bytes[6] = (byte) sn.length;
        System.arraycopy(sn, 0, bytes, 7, sn.length);
        return bytes;
    }
}
