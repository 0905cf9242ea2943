/*
 * Delivers a user search to a map listener. A parsed UserInfoGetResult is converted with toMap and
 * handed to onComplete. Any failure is passed to Util.callOnFailure along with the listener.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.UserInfoGetResult;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

import java.lang.reflect.Type;

/**
 * 找到的用户以 userId、nickname、email、mobile 返回
 */
class SearchUserCallback extends ValidCallBack<UserInfoGetResult> {

    private final MSmartMapListener listener;

    SearchUserCallback(MSmartUserManagerImpl manager, Type type, MSmartMapListener listener) {
        // Only the result type goes to the base class; the manager argument is not stored.
        super(type);
        this.listener = listener;
    }

    @Override
    protected void onResponse(UserInfoGetResult data) {
        listener.onComplete(data.toMap());
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
