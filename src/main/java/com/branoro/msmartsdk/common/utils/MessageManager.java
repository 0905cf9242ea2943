/*
 * Static helpers that locate a frame start and read its declared length.
 */
package com.branoro.msmartsdk.common.utils;

/**
 * 报文头(0x5A5A)与长度
 */
public class MessageManager {

    /**
     * @return 报文头在data中的位置，没有报文头时返回-1
     */
    public static int GetMessageHeader(byte[] data) {
        if (data == null) {
            return -1;
        }
        // Finds the first two consecutive 0x5A bytes, so {0x01,0x5A,0x5A} returns 1.
        for (int i = 0; i + 1 < data.length; i++) {
            if (data[i] == 0x5A && data[i + 1] == 0x5A) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return 以报文头开始的data中声明的报文总长度，data不足4字节时返回0
     */
    public static int GetMessageLength(byte[] data) {
        if (data == null || data.length < 4) {
            return 0;
        }
        // Reads bytes 2 and 3 as a big-endian unsigned length, so 0x01,0x02 gives 258; data must
        // start at the header.
        return ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }
}
