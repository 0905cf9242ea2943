/*
 * Holds the list of users a device is shared with and converts each Container into a User. Fields
 * stay as strings. getId parses the id, and a missing email or mobile is returned as a single
 * space.
 */
package com.branoro.msmartsdk.common.models;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.User;

import java.io.Serializable;
import java.util.List;

public class ShareUserListGetResult implements Serializable {
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public class Container implements Serializable {
        private String address;
        private String age;
        private String applianceId;
        private String email;
        private String id;
        private String mobile;
        private String nickname;
        private String phone;
        private String profilePicUrl;
        private String registerTime;
        private String sex;
        private String signature;

        public String getAddress() {
            return address;
        }

        public String getAge() {
            return age;
        }

        public String getApplianceId() {
            return applianceId;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so either one returns " " (one
         * space), not an empty string. getMobile does the same.
         */
        public String getEmail() {
            return TextUtils.isEmpty(email) ? " " : email;
        }

        /**
         * A null or non-numeric id throws NumberFormatException, which also aborts getUser.
         */
        public Long getId() {
            return Long.valueOf(id);
        }

        public String getMobile() {
            return TextUtils.isEmpty(mobile) ? " " : mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public String getSex() {
            return sex;
        }

        public String getSignature() {
            return signature;
        }

        /**
         * Passes the getter values, so a missing email or mobile arrives as " ", while the other
         * fields may be null. The third argument is always an empty string.
         */
        public User getUser() {
            return new User(
                    getId(),
                    getNickname(),
                    "",
                    getSex(),
                    getAge(),
                    getAddress(),
                    getPhone(),
                    getEmail(),
                    getMobile());
        }
    }
}
