/*
 * Singleton that opens the SDK database file msmart_sdk.db and hands out one helper object per
 * area, such as devices, families and users, all working on its DaoSession. init replaces any open
 * instance, closing the old helper first, while getInstance lazily initialises from the SDK
 * application context. The helpers reach the session through BaseDBImpl, which calls back into
 * getInstance on each query.
 */
package com.branoro.msmartsdk.common.content.manager;

import android.content.Context;

import com.branoro.msmartsdk.common.content.DaoMaster;
import com.branoro.msmartsdk.common.content.DaoSession;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * SDK数据库入口
 */
public class DBManager {

    private static final String DB_NAME = "msmart_sdk.db";
    private static DBManager sInstance;

    private DaoSession mDaoSession;
    private DaoMaster.DevOpenHelper mHelper;
    private IDeviceDB mDeviceDB = new DeviceDBImpl();
    private IFamilyDB mFamilyDB = new FamilyDBImpl();
    private IUserDB mUserDB = new UserDBImpl();
    private IUserDeviceDB mUserDeviceDB = new UserDeviceDBImpl();
    private IFamilyUserDB mFamilyUserDB = new FamilyUserDBImpl();
    private IUserFriendDB mUserFriendDB = new UserFriendDBImpl();
    private IGroupDB mManagerDB = new GroupDBImpl();
    private IManagerDeviceDB mManagerDeviceDB = new ManagerDeviceDBImpl();

    private DBManager(Context context) {
        mHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // Identity scope None means every query builds fresh entity objects instead of returning
        // cached ones.
        mDaoSession = new DaoMaster(mHelper.getWritableDatabase()).newSession(IdentityScopeType.None);
    }

    /**
     * 打开(或重新打开)指定context下的数据库
     */
    public static synchronized void init(Context context) {
        if (sInstance != null) {
            // Closing the previous helper releases its database before a new one is opened; helper
            // objects obtained from the old instance keep working because BaseDBImpl looks up the
            // current session on each call.
            sInstance.mHelper.close();
        }
        sInstance = new DBManager(context);
    }

    public static synchronized DBManager getInstance() {
        if (sInstance == null) {
            init(MSmartSDK.getInstance().getAppContext());
        }
        return sInstance;
    }

    DaoSession getDaoSession() {
        return mDaoSession;
    }

    public IDeviceDB getDeviceDB() {
        return mDeviceDB;
    }

    public IFamilyDB getFamilyDB() {
        return mFamilyDB;
    }

    public IUserDB getUserDB() {
        return mUserDB;
    }

    public IUserDeviceDB getUserDeviceDB() {
        return mUserDeviceDB;
    }

    public IFamilyUserDB getFamilyUserDB() {
        return mFamilyUserDB;
    }

    public IUserFriendDB getUserFriendDB() {
        return mUserFriendDB;
    }

    public IGroupDB getManagerDB() {
        return mManagerDB;
    }

    public IManagerDeviceDB getManagerDeviceDB() {
        return mManagerDeviceDB;
    }
}
