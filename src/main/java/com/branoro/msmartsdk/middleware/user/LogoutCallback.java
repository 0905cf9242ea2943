/*
 * On successful logout, clears the saved session ID, user ID and current family, releases the
 * transport manager, then notifies the caller's listener.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.middleware.transport.MSmartTransportManagerImpl;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.lang.reflect.Type;

/**
 * 登出成功后清除会话，并释放设备通道
 */
class LogoutCallback extends ListenerCallback {

    LogoutCallback(MSmartUserManagerImpl manager, Type type, MSmartListener listener) {
        super(manager, type, listener);
    }

    @Override
    protected void onResponse(Void data) {
        // The reset values are an empty session, a user ID of 0L and DataFamily.INVALID_FAMILY_ID.
        SharedPreferencesUtils.setParam(manager.context, Const.SP_KEY_SESSION_ID, "");
        SharedPreferencesUtils.setParam(manager.context, Const.SP_KEY_USER_ID, 0L);
        SharedPreferencesUtils.setParam(manager.context, Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
        ((MSmartTransportManagerImpl) MSmartSDK.getInstance().getTransportManager()).release();
        // The listener is called last, after the state is cleared and the transport is released.
        super.onResponse(data);
    }
}
