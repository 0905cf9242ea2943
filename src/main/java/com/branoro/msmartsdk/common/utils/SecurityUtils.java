/*
 * Wraps a body in a DataMessageAppliances addressed to a device, with the decimal id converted to
 * hex, and serializes it through Util.parcel; the WAN form is the same frame as hex text, with
 * message type 0x20. Message ids come from one shared synchronized counter.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;

/**
 * 局域网与云端透传报文的加解密
 */
public class SecurityUtils {

    private static short sMessageId = 0;

    /**
     * 递增的消息ID，跳过0
     */
    public static synchronized short getMessageId() {
        sMessageId++;
        // Short overflow wraps 32767 to -32768, so this check restarts the sequence at 1, and ids
        // run from 1 to 32767.
        if (sMessageId <= 0) {
            sMessageId = 1;
        }
        return sMessageId;
    }

    public byte[] getLanEncrypt(String decDeviceId, short messageType, short messageId, byte[] body) {
        DataMessageAppliances message = new DataMessageAppliances((byte) 0, Util.decToHexString(decDeviceId), messageType);
        // The mask keeps the id unsigned, so a negative short such as -1 is stored as 65535.
        message.mMessageId = messageId & 0xFFFF;
        message.setDataBody(new DataBodyNetAppliances(body));
        return Util.parcel(message, true);
    }

    public DataMessageAppliances getLanDecrypt(byte[] frame) {
        return Util.parse(frame);
    }

    /**
     * 云端透传的指令为加密报文的十六进制文本
     */
    public String getWanEncrypt(String decDeviceId, short messageId, byte[] body) {
        return Util.bytesToHexString(getLanEncrypt(decDeviceId, (short) 0x20, messageId, body));
    }
}
