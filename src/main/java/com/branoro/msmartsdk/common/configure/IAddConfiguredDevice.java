package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * @Description: 用来添加已经配置的设备
 */
public interface IAddConfiguredDevice extends IReset {

    /**
     * 开始添加设备
     * @param routerPassword    当前连接的路由器密码
     * @param configureCallback 回调
     */
    void startConfigure(String routerPassword, final RequestCallback<Bundle> configureCallback);
}
