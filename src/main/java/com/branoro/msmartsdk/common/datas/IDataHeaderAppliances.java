/*
 * Holds the flag that marks a message type as a response.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * 报文头定义，应答的消息类型为请求类型加0x8000
 */
public interface IDataHeaderAppliances {

    /**
     * As a short it is -32768; OR-ing it into 0x0020 gives 0x8020.
     */
    short MESSAGE_RESPONSE_FLAG = (short) 0x8000;
}
