/*
 * parcel returns the message body's bytes, or an empty array when the message or its body is null.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataMessageAppliances;

public class BodyManager {

    /**
     * 取出报文的body字节
     */
    public byte[] parcel(DataMessageAppliances message) {
        if (message == null || message.mDataBody == null) {
            return new byte[0];
        }
        return message.mDataBody.toBytes();
    }
}
