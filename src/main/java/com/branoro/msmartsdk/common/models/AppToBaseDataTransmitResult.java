/*
 * Serializable response holder with a single string data field.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class AppToBaseDataTransmitResult implements Serializable {

    private String data;
}
