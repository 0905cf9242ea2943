/*
 * Holds the add-home response fields as strings; getHomegroupId parses the stored id on each call
 * and throws NumberFormatException if it is null or non-numeric.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class AddHomeResult implements Serializable {

    private String homegroupId;
    private String number;

    public Long getHomegroupId() {
        return Long.valueOf(homegroupId);
    }

    public String getNumber() {
        return number;
    }
}
