/*
 * Read-only holder for a bound device's Id, applianceType and modelNumber, all kept as strings
 * with no setters.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class BindDeviceResult implements Serializable {
    private String Id;
    private String applianceType;
    private String modelNumber;

    public String getApplianceType() {
        return applianceType;
    }

    public String getId() {
        return Id;
    }

    public String getModelNumber() {
        return modelNumber;
    }
}
