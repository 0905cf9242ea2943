// Stand-in for the vendor's network SDK (not in the tree): an answer's status and message.
package com.ykcloud.api.sdk.base;

public class ApiResponse {
    private final int mCode;
    private final String mDesc;

    public ApiResponse(int code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }
}
