package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;

/**
 * @Description: IBindDeviceManager
 */
public interface IBindDeviceManager extends IReset {

    /**
     * 预注册，激活，将设备绑定到当前用户下
     *
     * @param deviceSsidFilter   要绑定的设备热点名称
     * @param qrCode             二维码字符串
     * @param extraInfo          附加信息
     * @param bindDeviceCallback 回调
     */
    void startBind(final ScanResultFilter deviceSsidFilter, String qrCode, String extraInfo,
                   final RequestCallback<Bundle> bindDeviceCallback);

}
