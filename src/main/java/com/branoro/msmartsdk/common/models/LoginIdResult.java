/*
 * Read-only holder for a single loginId string, exposed through its getter.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class LoginIdResult implements Serializable {
    private String loginId;

    public String getLoginId() {
        return loginId;
    }
}
