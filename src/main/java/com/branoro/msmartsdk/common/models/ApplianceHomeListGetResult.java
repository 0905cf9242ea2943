/*
 * Groups appliances by home: each entry pairs a string home id, exposed as a Long, with an
 * ApplianceUserListGetResult holding that home's appliances.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;
import java.util.List;

/**
 * 用户所有家庭的设备列表，按家庭分组
 */
public class ApplianceHomeListGetResult implements Serializable {

    private List<HomeAppliances> list;

    public List<HomeAppliances> getList() {
        return list;
    }

    public static class HomeAppliances implements Serializable {
        private String homegroupId;
        private ApplianceUserListGetResult appliances;

        /**
         * Parses on each call; a null or non-numeric id throws NumberFormatException.
         */
        public Long getHomegroupId() {
            return Long.valueOf(homegroupId);
        }

        public ApplianceUserListGetResult getAppliances() {
            return appliances;
        }
    }
}
