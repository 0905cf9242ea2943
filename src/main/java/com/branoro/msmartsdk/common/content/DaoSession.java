/*
 * Holds one greenDAO DAO per entity for a session. The constructor takes each entity's config from
 * the DaoMaster map, clones it, sets its identity scope, builds the DAO and registers it under the
 * entity class. The getters then return these fixed instances.
 */
package com.branoro.msmartsdk.common.content;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The session holds one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session clones, so one session's identity cache is kept apart from other
     * sessions.
     */
    private final DaoConfig groupDaoConfig;
    private final DaoConfig homeDaoConfig;
    private final DaoConfig homeGroupDeviceDaoConfig;
    private final DaoConfig homeUserDaoConfig;
    private final DaoConfig pushDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userDeviceDaoConfig;

    private final GroupDao groupDao;
    private final HomeDao homeDao;
    private final HomeGroupDeviceDao homeGroupDeviceDao;
    private final HomeUserDao homeUserDao;
    private final PushDao pushDao;
    private final DeviceDao deviceDao;
    private final UserDao userDao;
    private final UserDeviceDao userDeviceDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched. If DaoMaster never registered the
        // DAO class, get returns null and clone throws NullPointerException.
        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        // The scope type decides caching. With Session, the config keeps a map of loaded entities
        // by key; with None, every load builds new objects.
        groupDaoConfig.initIdentityScope(type);
        groupDao = new GroupDao(groupDaoConfig, this);
        // Registering lets session-level calls such as insert or load find this DAO from the
        // entity's class.
        registerDao(Group.class, groupDao);

        // The same four steps repeat for each remaining entity. Their order does not matter
        // because each DAO uses its own config.
        homeDaoConfig = daoConfigMap.get(HomeDao.class).clone();
        homeDaoConfig.initIdentityScope(type);
        homeDao = new HomeDao(homeDaoConfig, this);
        registerDao(Home.class, homeDao);

        homeGroupDeviceDaoConfig = daoConfigMap.get(HomeGroupDeviceDao.class).clone();
        homeGroupDeviceDaoConfig.initIdentityScope(type);
        homeGroupDeviceDao = new HomeGroupDeviceDao(homeGroupDeviceDaoConfig, this);
        registerDao(HomeGroupDevice.class, homeGroupDeviceDao);

        homeUserDaoConfig = daoConfigMap.get(HomeUserDao.class).clone();
        homeUserDaoConfig.initIdentityScope(type);
        homeUserDao = new HomeUserDao(homeUserDaoConfig, this);
        registerDao(HomeUser.class, homeUserDao);

        pushDaoConfig = daoConfigMap.get(PushDao.class).clone();
        pushDaoConfig.initIdentityScope(type);
        pushDao = new PushDao(pushDaoConfig, this);
        registerDao(Push.class, pushDao);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        registerDao(Device.class, deviceDao);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);
        userDao = new UserDao(userDaoConfig, this);
        registerDao(User.class, userDao);

        userDeviceDaoConfig = daoConfigMap.get(UserDeviceDao.class).clone();
        userDeviceDaoConfig.initIdentityScope(type);
        userDeviceDao = new UserDeviceDao(userDeviceDaoConfig, this);
        registerDao(UserDevice.class, userDeviceDao);
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public GroupDao getGroupDao() {
        return groupDao;
    }

    public HomeDao getHomeDao() {
        return homeDao;
    }

    public HomeGroupDeviceDao getHomeGroupDeviceDao() {
        return homeGroupDeviceDao;
    }

    public HomeUserDao getHomeUserDao() {
        return homeUserDao;
    }

    public PushDao getPushDao() {
        return pushDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserDeviceDao getUserDeviceDao() {
        return userDeviceDao;
    }
}
