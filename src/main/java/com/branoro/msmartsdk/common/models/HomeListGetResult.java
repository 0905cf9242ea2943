/*
 * Holds a list of home entries and turns each Container into a DataFamily or a DataFamilyUser,
 * keeping list order. Container stores every field as a string and parses the ids and roleId only
 * when converting. Bad numbers therefore surface at conversion time, not when the object is
 * filled. Container is a static nested class with setters, so it can be created and filled without
 * an outer instance.
 */
package com.branoro.msmartsdk.common.models;

import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataFamilyUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeListGetResult implements Serializable {
    private List<Container> list;

    /**
     * A null list throws NullPointerException, and one failing entry aborts the whole list.
     * getDataFamilyUserList follows the same rules.
     */
    public List<DataFamily> getDataFamilyList() {
        List<DataFamily> dataFamilyList = new ArrayList<>();
        for (Container container : list)
            dataFamilyList.add(container.getDataFamily());
        return dataFamilyList;
    }

    public List<DataFamilyUser> getDataFamilyUserList() {
        List<DataFamilyUser> dataFamilyUserList = new ArrayList<>();
        for (Container container : this.list)
            dataFamilyUserList.add(container.getDataFamilyUser());
        return dataFamilyUserList;
    }

    public List<Container> getList() {
        return list;
    }

    public static class Container implements Serializable {
        private String address;
        private String coordinate;
        private String createTime;
        private String createUserId;
        private String des;
        private String id;
        private String isDefault;
        private String name;
        private String nickname;
        private String number;

        private String roleId;

        public String getAddress() {
            return address;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        /**
         * id and createUserId must be decimal text, or Long.valueOf throws NumberFormatException.
         * An isDefault of "1" marks the default family, and any other value leaves it false. A
         * roleId of "1001" sets the parent flag. A null isDefault or roleId throws
         * NullPointerException, since equals is called on the field.
         */
        public DataFamily getDataFamily() {
            DataFamily dataFamily = new DataFamily(Long.valueOf(id), number, name, des, address, coordinate, createTime, Long.valueOf(createUserId));
            dataFamily.setIsDefaultFamily(isDefault.equals("1"));
            dataFamily.setIsParent(roleId.equals(String.valueOf(1001)));
            return dataFamily;
        }

        public DataFamilyUser getDataFamilyUser() {
            // Unlike getDataFamily, this method parses roleId as an integer. A non-numeric roleId
            // that getDataFamily would accept as "not parent" therefore throws
            // NumberFormatException here.
            return new DataFamilyUser(Long.valueOf(id), Long.valueOf(createUserId), Integer.valueOf(roleId), isDefault.equals("1"));
        }

        public String getDes() {
            return des;
        }

        public String getId() {
            return id;
        }

        public String getIsDefault() {
            return isDefault;
        }

        /**
         * Turns a null name into an empty string. getDataFamily reads the field directly, so a
         * null name still reaches DataFamily as null.
         */
        public String getName() {
            return name == null ? "" : name;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public String getNumber() {
            return number;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }
    }
}
