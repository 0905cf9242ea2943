/*
 * Batch appliance status response: a list of containers, each holding an id plus string flags that
 * isOnline and isActivated turn into booleans.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;
import java.util.List;

public class ApplianceBatchInfoGetResult implements Serializable {

    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public static class Container implements Serializable {
        private String id;
        private String onlineStatus;
        private String activeStatus;

        public String getId() {
            return id;
        }

        /**
         * Only the exact string "1" counts as true; null, "0" or anything else is false.
         */
        public boolean isOnline() {
            return "1".equals(onlineStatus);
        }

        public boolean isActivated() {
            return "1".equals(activeStatus);
        }
    }
}
