package com.selrovik.common.task;

/**
 * A request the server refused or that got no answer: the status (-1 without an answer) and the
 * server's message.
 */
public class APIException extends Exception {
    private final int mStatus;

    public APIException(int status, String message) {
        super(message);
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
