/*
 * Read-only holder for one row of the USER table: UserDao builds it through the nine-argument
 * constructor from a cursor row and reads the getters when binding, and since there are no setters
 * the values change only by building a new instance.
 */
package com.branoro.msmartsdk.common.content;

/**
 * Entity mapped to table "USER".
 */
public class User {

    private long user_id;
    private String nickname;
    private String signature;
    private String sex;
    private String age;
    private String address;
    private String phone;
    private String email;
    private String mobile;

    public User() {
    }

    /**
     * user_id is a boxed Long assigned to a primitive long, so passing null throws
     * NullPointerException here; the other eight values may be null.
     */
    public User(Long user_id, String nickname, String signature, String sex, String age, String address,
                String phone, String email, String mobile) {
        this.user_id = user_id;
        this.nickname = nickname;
        this.signature = signature;
        this.sex = sex;
        this.age = age;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.mobile = mobile;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
