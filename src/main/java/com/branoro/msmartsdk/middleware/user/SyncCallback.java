/*
 * Keeps the user manager for subclasses' onResponse code and reads the current user id from shared
 * preferences. Failures are logged under the tag MSmartUserManagerImpl, with the subclass's simple
 * name in the message, and no listener is called.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;

import java.lang.reflect.Type;

/**
 * 登录后同步数据所用的回调，失败只记录日志
 */
abstract class SyncCallback<T> extends ValidCallBack<T> {

    final MSmartUserManagerImpl manager;

    SyncCallback(MSmartUserManagerImpl manager, Type type) {
        super(type);
        this.manager = manager;
    }

    final Long getCurrentUserId() {
        // Reads the id stored under the user-id key; when nothing is stored, the default 0L is
        // returned.
        return (Long) SharedPreferencesUtils.getParam(manager.context, Const.SP_KEY_USER_ID, 0L);
    }

    @Override
    public void onFailure(MSmartError error) {
        LogUtils.e("MSmartUserManagerImpl", getClass().getSimpleName() + " sync failed : " + error);
    }
}
