/*
 * Base class for the table helpers, giving each subclass one greenDAO DAO per table. Every getter
 * asks DBManager.getInstance() anew, so a DAO is never held across calls, and after DBManager.init
 * reopens the database the next call uses the new session; the first call also creates the
 * DBManager instance if none exists yet.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.DeviceDao;
import com.branoro.msmartsdk.common.content.GroupDao;
import com.branoro.msmartsdk.common.content.HomeDao;
import com.branoro.msmartsdk.common.content.HomeGroupDeviceDao;
import com.branoro.msmartsdk.common.content.HomeUserDao;
import com.branoro.msmartsdk.common.content.UserDao;
import com.branoro.msmartsdk.common.content.UserDeviceDao;

/**
 * 各表DAO的取得方式，每次从当前打开的数据库会话中取
 */
public class BaseDBImpl {

    protected GroupDao getGroupDao() {
        return DBManager.getInstance().getDaoSession().getGroupDao();
    }

    protected HomeDao getHomeDao() {
        return DBManager.getInstance().getDaoSession().getHomeDao();
    }

    protected HomeUserDao getHomeUserDao() {
        return DBManager.getInstance().getDaoSession().getHomeUserDao();
    }

    protected HomeGroupDeviceDao getHomeGroupDeviceDao() {
        return DBManager.getInstance().getDaoSession().getHomeGroupDeviceDao();
    }

    protected DeviceDao getDeviceDao() {
        return DBManager.getInstance().getDaoSession().getDeviceDao();
    }

    protected UserDao getUserDao() {
        return DBManager.getInstance().getDaoSession().getUserDao();
    }

    protected UserDeviceDao getUserDeviceDao() {
        return DBManager.getInstance().getDaoSession().getUserDeviceDao();
    }
}
