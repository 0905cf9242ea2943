/*
 * Releasable handler that is given a push message string and returns a boolean.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.configure.IRelease;

public interface IPushManager extends IRelease {
    public boolean handlePushMessage(String message);
}
