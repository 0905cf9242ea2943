/*
 * Unchecked SDK error carrying a numeric code and a message; the one-argument constructors both
 * delegate to the two-argument one, which also passes the message to RuntimeException so
 * getMessage and getErrorMessage return the same text.
 */
package com.branoro.msmartsdk.common.exception;

/**
 * SDK错误，错误码对应的描述见Code
 */
public class MSmartError extends RuntimeException {

    private int mErrorCode;
    private String mErrorMessage;

    public MSmartError(int errorCode) {
        // The message comes from Code's lookup for this code.
        this(errorCode, Code.getCodeMessage(errorCode));
    }

    /**
     * 解析失败(1001)及其原因
     */
    public MSmartError(String errorMessage) {
        this(1001, errorMessage);
    }

    public MSmartError(int errorCode, String errorMessage) {
        super(errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "MSmartError{code=" + mErrorCode + ", message=" + mErrorMessage + "}";
    }
}
