/*
 * Holds a single home found by number, with the home's and its creator's details as strings. It
 * can build a DataFamily from the home fields.
 */
package com.branoro.msmartsdk.common.models;

import com.branoro.msmartsdk.common.datas.DataFamily;

import java.io.Serializable;

public class HomeNumberSearch implements Serializable {
    private String address;
    private String coordinate;
    private String createTime;
    private String creatorEmail;
    private String creatorMobile;
    private String creatorNickname;
    private String des;
    private String id;
    private String name;
    private String number;

    public String getAddress() {
        return address;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatorEmail() {
        return creatorEmail;
    }

    public String getCreatorMobile() {
        return creatorMobile;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    /**
     * Copies id, number, name, description, address, coordinate and createTime through the
     * getters; the creator fields are not copied. getId parses the id, so a null or non-numeric id
     * throws NumberFormatException and no family is returned.
     */
    public DataFamily getDataFamily() {
        DataFamily family = new DataFamily();
        family.setFamilyId(getId());
        family.setFamilyNumber(getNumber());
        family.setFamilyName(getName());
        family.setDescription(getDes());
        family.setAddress(getAddress());
        family.setCoordinate(getCoordinate());
        family.setCreateTime(getCreateTime());
        return family;
    }

    public String getDes() {
        return des;
    }

    /**
     * Parses on each call. A null or non-numeric id throws NumberFormatException.
     */
    public Long getId() {
        return Long.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
