/*
 * Holds home members. Each Container converts to a User in which a null email, mobile or nickname
 * is replaced by an empty string and the remaining User fields are left empty.
 */
package com.branoro.msmartsdk.common.models;

import com.branoro.msmartsdk.common.content.User;

import java.io.Serializable;
import java.util.List;

public class HomeMemberGetResult implements Serializable {
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public class Container implements Serializable {
        private String email;
        private String mobile;
        private String nickname;
        private String roleId;
        private String userId;

        public String getEmail() {
            return email == null ? "" : email;
        }

        public String getMobile() {
            return mobile == null ? "" : mobile;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        /**
         * Parses roleId on every call. A null or non-numeric roleId throws NumberFormatException,
         * which also propagates through isParent.
         */
        public int getRoleId() {
            return Integer.valueOf(roleId);
        }

        public User getUser() {
            return new User(getUserId(), getNickname(), "", "", "", "", "", getEmail(), getMobile());
        }

        public Long getUserId() {
            return Long.valueOf(userId);
        }

        /**
         * True only for role 1001. For example, "1001" gives true and "1002" gives false.
         */
        public boolean isParent() {
            return getRoleId() == 1001;
        }
    }
}
