/*
 * Pending-reply record that FailureResetCallback polls; the flag is an AtomicBoolean, so a value
 * set on another thread is visible to the polling loop.
 */
package com.branoro.msmartsdk.common.net;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 等待应答的局域网请求：消息ID与是否已收到应答
 */
class ConnectRouterApCallback {

    private final long messageId;
    private final AtomicBoolean received = new AtomicBoolean();

    ConnectRouterApCallback(long messageId) {
        this.messageId = messageId;
    }

    long getMessageId() {
        return messageId;
    }

    AtomicBoolean getReceived() {
        return received;
    }
}
