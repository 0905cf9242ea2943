/*
 * Holds the SDK's process-wide state in a lazily created singleton. initSDK stores the application
 * context and app credentials, creates the database and network helpers, and builds each manager,
 * which the getters then hand out. Before the first initSDK, every manager getter returns null.
 * App source, client type and LAN and WAN support are fixed values.
 */
package com.branoro.msmartsdk.openapi;

import android.content.Context;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.middleware.MSmartAPI;
import com.branoro.msmartsdk.middleware.device.MSmartDeviceManagerImpl;
import com.branoro.msmartsdk.middleware.device.UserDeviceManagerImpl;
import com.branoro.msmartsdk.middleware.family.MSmartFamilyManagerImpl;
import com.branoro.msmartsdk.middleware.transport.MSmartTransportManagerImpl;
import com.branoro.msmartsdk.middleware.user.MSmartUserManagerImpl;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;
import com.branoro.msmartsdk.openapi.user.MSmartUserManager;

/**
 * SDK入口：initSDK之后由各get方法取得管理器
 */
public class MSmartSDK {

    /**
     * 云端地址的设置项(系统属性)，未设置时使用默认地址
     */
    public static final String PROPERTY_SERVER_HOST = "msmartsdk.server";
    private static final String DEFAULT_SERVER_HOST = "http://iot.example:10050";

    private static MSmartSDK sInstance;

    private Context mAppContext;
    private String mAppId;
    private String mAppKey;
    private final String mAppSrc = MSmartAPI.SRC_VALUE;
    private final String mClientType = MSmartAPI.CLIENT_TYPE_PHONE;
    private final boolean mSupportLan = true;
    private final boolean mSupportWan = true;

    private MSmartUserManagerImpl mUserManager;
    private MSmartDeviceManagerImpl mDeviceManager;
    private MSmartTransportManagerImpl mTransportManager;
    private MSmartFamilyManagerImpl mFamilyManager;
    private UserDeviceManagerImpl mUserDeviceManager;

    private MSmartSDK() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MSmartSDK getInstance() {
        if (sInstance == null) {
            sInstance = new MSmartSDK();
        }
        return sInstance;
    }

    /**
     * @return 云端地址，如 http://127.0.0.1:10050 ，请求地址为 <地址>/v1/<命令>
     */
    public static String getServerHost() {
        // Read on every call rather than cached, so setting the property later changes the host
        // that later requests see.
        return System.getProperty(PROPERTY_SERVER_HOST, DEFAULT_SERVER_HOST);
    }

    /**
     * 初始化SDK；再次调用时释放之前的管理器并重新创建
     */
    public synchronized void initSDK(Context context, String appId, String appKey) {
        // All three arguments are required; a null throws before any existing manager is released
        // or replaced.
        if (context == null || appId == null || appKey == null) {
            throw new IllegalArgumentException("context, appId and appKey must not be null");
        }
        // On a repeat call, the old transport and device managers are released first; a non-null
        // transport manager is taken to mean the device manager exists too.
        if (mTransportManager != null) {
            mTransportManager.release();
            mDeviceManager.release();
        }
        // Only the application context is kept, so an activity passed in is not held for the SDK's
        // lifetime.
        mAppContext = context.getApplicationContext();
        mAppId = appId;
        mAppKey = appKey;
        // The database and connectivity helpers are created from the application context before
        // any manager is built.
        DBManager.init(mAppContext);
        WifiConnectivityManager.create(mAppContext);
        BroadcastManager.create(mAppContext);
        TcpManager.create(mAppContext);
        // Each call builds fresh managers, so references taken from an earlier getter call still
        // point to the old ones.
        mDeviceManager = new MSmartDeviceManagerImpl();
        mTransportManager = new MSmartTransportManagerImpl();
        mFamilyManager = new MSmartFamilyManagerImpl();
        mUserDeviceManager = new UserDeviceManagerImpl();
        mUserManager = new MSmartUserManagerImpl();
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppSrc() {
        return mAppSrc;
    }

    public String getClientType() {
        return mClientType;
    }

    public boolean isSupportLan() {
        return mSupportLan;
    }

    public boolean isSupportWan() {
        return mSupportWan;
    }

    public MSmartUserManager getUserManager() {
        return mUserManager;
    }

    public MSmartDeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    public MSmartTransportManager getTransportManager() {
        return mTransportManager;
    }

    /**
     * Returns the implementation class, unlike the user, device and transport getters, which
     * return interfaces.
     */
    public MSmartFamilyManagerImpl getFamilyManager() {
        return mFamilyManager;
    }

    public UserDeviceManagerImpl getUserDeviceManager() {
        return mUserDeviceManager;
    }
}
