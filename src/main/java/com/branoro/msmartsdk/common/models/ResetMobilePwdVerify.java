/*
 * Read-only holder for a single resetId string, exposed through its getter.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class ResetMobilePwdVerify implements Serializable {
    private String resetId;

    public String getResetId() {
        return resetId;
    }
}
