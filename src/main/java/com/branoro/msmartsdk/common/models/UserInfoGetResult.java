/*
 * User info response: getUser builds a User from the fields, and toMap exposes only four of them,
 * leaving out sex, age, address and phone.
 */
package com.branoro.msmartsdk.common.models;

import com.branoro.msmartsdk.common.content.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserInfoGetResult implements Serializable {

    private String userId;
    private String nickname;
    private String email;
    private String mobile;
    private String sex;
    private String age;
    private String address;
    private String phone;

    public Long getUserId() {
        return Long.valueOf(userId);
    }

    public User getUser() {
        // The third User argument is always an empty string, and getUserId throws if userId is
        // null or non-numeric.
        return new User(getUserId(), nickname, "", sex, age, address, phone, email, mobile);
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // userId goes into the map as the raw string, not as the parsed Long.
        map.put("userId", userId);
        map.put("nickname", nickname);
        map.put("email", email);
        map.put("mobile", mobile);
        return map;
    }
}
