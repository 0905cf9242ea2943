/*
 * Declares a single release method for objects that hold resources.
 */
package com.branoro.msmartsdk.common.configure;

/**
 * 释放资源
 */
public interface IRelease {

    public void release();
}
