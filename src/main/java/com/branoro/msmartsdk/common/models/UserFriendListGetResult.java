/*
 * Holds a list of friends. Each Container converts to a User or to a UserFriend, and both
 * conversions parse the id as a Long.
 */
package com.branoro.msmartsdk.common.models;

import com.branoro.msmartsdk.common.content.User;
import com.branoro.msmartsdk.common.content.UserFriend;

import java.io.Serializable;
import java.util.List;

public class UserFriendListGetResult implements Serializable {
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public class Container implements Serializable {
        private String address;
        private String age;
        private String email;
        private String id;
        private String mobile;
        private String nickname;
        private String noteName;
        private String phone;
        private String sex;

        public String getAddress() {
            return address;
        }

        public String getAge() {
            return age;
        }

        public String getEmail() {
            return email == null ? "" : email;
        }

        /**
         * A null or non-numeric id throws NumberFormatException, which also aborts getUser and
         * getUserFriend.
         */
        public Long getId() {
            return Long.valueOf(id);
        }

        public String getMobile() {
            return mobile == null ? "" : mobile;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public String getNoteName() {
            return noteName == null ? "" : noteName;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }

        /**
         * Reads the fields directly instead of the null-to-empty getters. A missing nickname,
         * email or mobile therefore reaches User as null, unlike the values from getNickname,
         * getEmail and getMobile. The third argument is null.
         */
        public User getUser() {
            return new User(getId(), nickname, null, sex, age, address, phone, email, mobile);
        }

        /**
         * Passes the parsed id twice and noteName as the raw field. noteName may be null here,
         * whereas getNoteName would return "".
         */
        public UserFriend getUserFriend() {
            return new UserFriend(getId(), getId(), noteName);
        }
    }
}
