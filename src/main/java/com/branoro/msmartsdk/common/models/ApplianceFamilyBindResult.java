/*
 * Serializable response holder that exposes one id string.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class ApplianceFamilyBindResult implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
