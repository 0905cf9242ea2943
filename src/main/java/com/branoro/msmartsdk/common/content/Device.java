/*
 * Entity for one row of the DEVICE table. Its mutable fields, with getters and setters, are
 * written and read by DeviceDao by column position. It implements Serializable so instances can be
 * stored in a Bundle, as the configure code does with DataDevice.
 */
package com.branoro.msmartsdk.common.content;

import java.io.Serializable;

/**
 * Entity mapped to table "DEVICE".
 */
public class Device implements Serializable {

    /**
     * Row key; null until DeviceDao inserts the entity, after which updateKeyAfterInsert stores
     * the new row ID here.
     */
    private Long id;
    /**
     * Must be non-null when saved. The column is NOT NULL UNIQUE and is bound with bindString,
     * which rejects null. Inserting a second device with the same SN fails on the unique
     * constraint.
     */
    private String sn;
    private String ssid;
    /**
     * Primitive int fields default to 0 on a new Device, and their columns are NOT NULL.
     */
    private int type;
    private int sub_type;
    private String device_id;
    private String name;
    private String description;
    private int protocol_version;
    /**
     * Booleans are stored as integers 0 or 1, and any non-zero stored value reads back as true.
     */
    private boolean is_activated;
    private boolean is_lan_online;
    private boolean is_wan_online;

    /**
     * No-argument constructor used by DeviceDao.readEntity, which then fills every field from the
     * cursor.
     */
    public Device() {
    }

    /**
     * Parameters follow the same order as the columns in DeviceDao.Properties.
     */
    public Device(Long id, String sn, String ssid, int type, int sub_type, String device_id, String name,
                  String description, int protocol_version, boolean is_activated, boolean is_lan_online,
                  boolean is_wan_online) {
        this.id = id;
        this.sn = sn;
        this.ssid = ssid;
        this.type = type;
        this.sub_type = sub_type;
        this.device_id = device_id;
        this.name = name;
        this.description = description;
        this.protocol_version = protocol_version;
        this.is_activated = is_activated;
        this.is_lan_online = is_lan_online;
        this.is_wan_online = is_wan_online;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProtocol_version() {
        return protocol_version;
    }

    public void setProtocol_version(int protocol_version) {
        this.protocol_version = protocol_version;
    }

    /**
     * Boolean getters use the get prefix rather than is, and DeviceDao calls them by these names.
     */
    public boolean getIs_activated() {
        return is_activated;
    }

    public void setIs_activated(boolean is_activated) {
        this.is_activated = is_activated;
    }

    public boolean getIs_lan_online() {
        return is_lan_online;
    }

    public void setIs_lan_online(boolean is_lan_online) {
        this.is_lan_online = is_lan_online;
    }

    public boolean getIs_wan_online() {
        return is_wan_online;
    }

    public void setIs_wan_online(boolean is_wan_online) {
        this.is_wan_online = is_wan_online;
    }
}
