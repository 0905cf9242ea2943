/*
 * Mutable bean for one USER_DEVICE row, linking a user_id to a device identified by device_id and
 * device_sn, with its names, type codes and owner_id; UserDeviceDao fills it through the setters
 * when reading and reads the getters when binding.
 */
package com.branoro.msmartsdk.common.content;

/**
 * Entity mapped to table "USER_DEVICE": a device the user uses, owned by owner_id.
 */
public class UserDevice {

    /**
     * Boxed so it can be null before insert; UserDeviceDao then leaves the key unbound, lets
     * SQLite assign the row id and writes it back through setId.
     */
    private Long id;
    private long user_id;
    private String device_id;
    private String device_sn;
    private String device_name;
    private String device_nick_name;
    /**
     * The primitive ints and longs default to 0 when unset and are always written, matching the
     * NOT NULL columns.
     */
    private int device_type;
    private int device_sub_type;
    private long owner_id;

    public UserDevice() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_nick_name() {
        return device_nick_name;
    }

    public void setDevice_nick_name(String device_nick_name) {
        this.device_nick_name = device_nick_name;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public int getDevice_sub_type() {
        return device_sub_type;
    }

    public void setDevice_sub_type(int device_sub_type) {
        this.device_sub_type = device_sub_type;
    }

    public long getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }
}
