/*
 * Serializable response holder exposing a single id string.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class ApplianceActiveResult implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
