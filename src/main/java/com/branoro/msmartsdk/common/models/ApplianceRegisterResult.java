/*
 * Registration response holder that exposes the appliance id, name, type and model number as plain
 * strings through read-only getters.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class ApplianceRegisterResult implements Serializable {

    private String id;
    private String name;
    private String type;
    private String modelNumber;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getModelNumber() {
        return modelNumber;
    }
}
