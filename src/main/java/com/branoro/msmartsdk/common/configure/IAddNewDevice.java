package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;

/**
 * @Description: 添加设备
 */
public interface IAddNewDevice extends IReset {
    /**
     * 开始添加设备
     *
     * @param deviceApFilter    要添加的设备热点名称
     * @param routerApFilter    当前连接的路由器热点名称
     * @param routerPassword    当前连接的路由器密码
     * @param extraInfo         附加信息
     * @param configureCallback 回调
     */
    void startConfigure(final ScanResultFilter deviceApFilter, final ScanResultFilter routerApFilter, final String routerPassword,
                        String extraInfo, final RequestCallback<Bundle> configureCallback);
}
