/*
 * Holds the result of a home search by name as a list of Container entries, read through getList,
 * which returns the homegroup field. Each entry holds home and creator details as strings. Only
 * the id is converted, and the getters do not substitute empty strings for nulls.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;
import java.util.List;

public class HomeNameSearch implements Serializable {
    private List<Container> homegroup;

    public List<Container> getList() {
        return homegroup;
    }

    public class Container implements Serializable {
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

        public String getDes() {
            return des;
        }

        /**
         * Returns a new Long on each call. A null or non-numeric id, such as "12a", throws
         * NumberFormatException.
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
}
