/*
 * Callback that takes one received message and returns an IResult code.
 */
package com.branoro.msmartsdk.common.net;

public interface IReceiver extends IResult {
    int onReceive(byte[] bytes);
}
