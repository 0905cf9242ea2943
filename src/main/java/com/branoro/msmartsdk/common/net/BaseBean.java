/*
 * Plain serializable data holder carrying one integer code with a getter and setter.
 */
package com.branoro.msmartsdk.common.net;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
