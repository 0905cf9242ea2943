/*
 * Holds a list of home roles. Each Container's text getters return an empty string in place of
 * null, while getId parses the id.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;
import java.util.List;

public class HomeRoleGetResult implements Serializable {
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public class Container implements Serializable {
        private String des;
        private String id;
        private String name;
        private String tag;

        public String getDes() {
            return des == null ? "" : des;
        }

        /**
         * A null or non-numeric id throws NumberFormatException.
         */
        public Long getId() {
            return Long.valueOf(id);
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getTag() {
            return tag == null ? "" : tag;
        }
    }
}
