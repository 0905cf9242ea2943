/*
 * Receives the parsed ApplianceInfoGetResult and hands its toMap form to the map listener.
 * Failures are forwarded through Util.callOnFailure.
 */
package com.branoro.msmartsdk.middleware.device;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.ApplianceInfoGetResult;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

import java.lang.reflect.Type;

/**
 * 设备的绑定信息(所在家庭、主人、在线与激活状态)
 */
class DeviceBindInfoCallback extends ValidCallBack<ApplianceInfoGetResult> {

    private final MSmartMapListener listener;

    DeviceBindInfoCallback(MSmartDeviceManagerImpl manager, Type type, MSmartMapListener listener) {
        // The Type given here decides how ValidCallBack parses the reply, so it has to describe an
        // ApplianceInfoGetResult.
        super(type);
        this.listener = listener;
    }

    @Override
    protected void onResponse(ApplianceInfoGetResult data) {
        listener.onComplete(data.toMap());
    }

    @Override
    public void onFailure(MSmartError error) {
        Util.callOnFailure(listener, error);
    }
}
