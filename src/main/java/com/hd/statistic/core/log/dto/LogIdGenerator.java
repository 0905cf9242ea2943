/*
 * Holds a random UUID with its hyphens removed, which is 32 hex characters, and returns it from
 * toString.
 */
package com.hd.statistic.core.log.dto;

import java.util.UUID;

/**
 * <p>  日志唯一id  </p>
 */
public class LogIdGenerator {

    private final String mId = UUID.randomUUID().toString().replace("-", "");

    @Override
    public String toString() {
        return mId;
    }
}
