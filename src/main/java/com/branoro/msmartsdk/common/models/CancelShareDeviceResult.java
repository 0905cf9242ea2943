/*
 * Holds a list of per-entry outcomes, each Container carrying applianceId, code, msg and userId as
 * strings.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;
import java.util.List;

public class CancelShareDeviceResult implements Serializable {
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public class Container implements Serializable {
        private String applianceId;
        private String code;
        private String msg;
        private String userId;

        public String getCode() {
            return code;
        }

        /**
         * Exposes the applianceId field under the name deviceId.
         */
        public String getDeviceId() {
            return applianceId;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Parses userId on each call. Null or non-numeric text throws NumberFormatException.
         */
        public Long getUserId() {
            return Long.valueOf(userId);
        }
    }
}
