/*
 * Wraps a User entity by reference; the user ID is read straight from it on each call.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.User;

import java.io.Serializable;

/**
 * 用户，包装User表的一行
 */
public class DataUser implements Serializable {

    public static final Long INVALID_USER_ID = -1L;

    private User mUser;

    public DataUser(User user) {
        mUser = user;
    }

    public Long getUserId() {
        return mUser.getUser_id();
    }
}
