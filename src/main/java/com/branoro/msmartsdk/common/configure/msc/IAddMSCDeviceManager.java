package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;

public interface IAddMSCDeviceManager extends IReset {

    /**
     * 开始配置设备，传入设备SSID、路由器热点的筛选条件和密码等信息
     *
     * @param ssid 设备的SSID
     * @param encryptionProtocol 路由器热点的筛选条件
     * @param password 密码
     * @param callback 数据回调
     */
    void startConfigure(String ssid, ScanResultFilter encryptionProtocol, String password, RequestCallback<Bundle> callback);

}
