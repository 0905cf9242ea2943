/*
 * Read-only envelope whose payload type T is chosen by the caller; the class has no setters.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

/**
 * 云端返回的统一格式: {"errorCode":0,"msg":"...","result":...}，errorCode为0表示成功
 */
public class BaseResult<T> implements Serializable {

    private int errorCode;
    private String msg;
    private T result;

    /**
     * Leaves errorCode at 0 and msg and result null.
     */
    public BaseResult() {
    }

    /**
     * Never sets result, so getResult returns null for objects built this way.
     */
    public BaseResult(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
