/*
 * Implements user storage on the User DAO taken from BaseDBImpl.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.User;
import com.branoro.msmartsdk.common.content.UserDao;
import com.branoro.msmartsdk.common.datas.DataUser;

import java.util.List;

public class UserDBImpl extends BaseDBImpl implements IUserDB {

    @Override
    public void insertUser(User user) {
        // insertOrReplace makes a repeated save of the same user ID overwrite the row instead of
        // failing.
        getUserDao().insertOrReplace(user);
    }

    @Override
    public void deleteUser(Long userId) {
        getUserDao().deleteByKey(userId);
    }

    @Override
    public DataUser queryUserByAccount(String account) {
        // whereOr joins the two equality tests, so an account matches if it equals either the
        // mobile or the email column; with several matches only the first listed is wrapped, and
        // no match gives null.
        List<User> users = getUserDao().queryBuilder().whereOr(UserDao.Properties.Mobile.eq(account),
                UserDao.Properties.Email.eq(account)).list();
        return users.isEmpty() ? null : new DataUser(users.get(0));
    }
}
