/*
 * Treats a successful user info fetch as proof that the session still works and only logs it; any
 * failure, whether from the cloud or the network, posts a PushUserLoginEvent carrying the original
 * push.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.datas.DataPush;
import com.branoro.msmartsdk.common.event.PushUserLoginEvent;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.UserInfoGetResult;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.lang.reflect.Type;

import de.greenrobot.event.EventBus;

/**
 * 收到"账号在别处登录"推送后查询用户信息：会话已失效时通知账号被挤下线
 */
class UserInfoResultHandler extends ValidCallBack<UserInfoGetResult> {

    private final DataPush push;

    UserInfoResultHandler(PushManager manager, Type type, DataPush push) {
        super(type);
        this.push = push;
    }

    @Override
    protected void onResponse(UserInfoGetResult data) {
        LogUtils.d("PushManager", "session is still valid, ignore login push");
    }

    @Override
    public void onFailure(MSmartError error) {
        EventBus.getDefault().post(new PushUserLoginEvent(push));
    }
}
