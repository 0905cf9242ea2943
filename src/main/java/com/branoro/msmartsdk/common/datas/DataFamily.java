/*
 * Wraps one Home entity and adds a creator user ID and a parent flag kept only on the wrapper.
 * Accessors delegate to the entity; the name and number setters turn null into an empty string,
 * while the other text setters pass null through. Three constructors cover a blank family, an
 * existing entity, and a family assembled from separate values.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.Home;
import com.branoro.msmartsdk.common.utils.ObjectToString;

import java.io.Serializable;

/**
 * 家庭，包装Home表的一行；创建者与当前用户是否为家长不入Home表
 */
public class DataFamily implements Serializable {

    /**
     * Marks a family with no stored ID yet; the no-argument constructor starts with it.
     */
    public static final Long INVALID_FAMILY_ID = -1L;

    private Home mHome;
    /**
     * Set only by the full constructor; the other two leave it null.
     */
    private Long mCreateUserId;
    /**
     * Defaults to false and changes only through setIsParent.
     */
    private boolean mIsParent;

    public DataFamily() {
        // ID -1, name and number empty strings, default flag false, and description, address,
        // coordinate and create time null.
        mHome = new Home(INVALID_FAMILY_ID, "", "", "", false, null, null, null, null);
    }

    public DataFamily(Home home) {
        // Kept by reference, so a null name or number already in the entity is not replaced.
        mHome = home;
    }

    public DataFamily(Long familyId, String number, String name, String description, String address,
                      String coordinate, String createTime, Long createUserId) {
        // A null name or number becomes an empty string, as in the setters; the default flag
        // always starts false here.
        mHome = new Home(familyId, name == null ? "" : name, "", number == null ? "" : number, false,
                description, address, coordinate, createTime);
        mCreateUserId = createUserId;
    }

    public Home getFamilyEntity() {
        return mHome;
    }

    public Long getFamilyId() {
        return mHome.getHome_id();
    }

    public void setFamilyId(Long familyId) {
        mHome.setHome_id(familyId);
    }

    public String getFamilyName() {
        return mHome.getHome_name();
    }

    public void setFamilyName(String name) {
        mHome.setHome_name(name == null ? "" : name);
    }

    public String getFamilyNumber() {
        return mHome.getHome_number();
    }

    public void setFamilyNumber(String number) {
        mHome.setHome_number(number == null ? "" : number);
    }

    public String getDescription() {
        return mHome.getHome_description();
    }

    public void setDescription(String description) {
        mHome.setHome_description(description);
    }

    public String getAddress() {
        return mHome.getHome_address();
    }

    public void setAddress(String address) {
        mHome.setHome_address(address);
    }

    public String getCoordinate() {
        return mHome.getHome_coordinate();
    }

    public void setCoordinate(String coordinate) {
        mHome.setHome_coordinate(coordinate);
    }

    public void setCreateTime(String createTime) {
        mHome.setHome_create_time(createTime);
    }

    public boolean isDefaultFamily() {
        return mHome.getIs_default_home();
    }

    public void setIsDefaultFamily(boolean isDefault) {
        mHome.setIs_default_home(isDefault);
    }

    public boolean isParent() {
        return mIsParent;
    }

    public void setIsParent(boolean isParent) {
        mIsParent = isParent;
    }

    @Override
    public String toString() {
        return new ObjectToString("DataFamily")
                .append("id", getFamilyId())
                .append("name", getFamilyName())
                .append("number", getFamilyNumber())
                .append("default", isDefaultFamily())
                .append("parent", mIsParent)
                .build();
    }
}
