/*
 * Declares saving, deleting by ID and looking up a user; the lookup matches an account string
 * rather than an ID.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.User;
import com.branoro.msmartsdk.common.datas.DataUser;

/**
 * 用户表
 */
public interface IUserDB {

    void insertUser(User user);

    void deleteUser(Long userId);

    /**
     * @param account 手机号或邮箱
     */
    DataUser queryUserByAccount(String account);
}
