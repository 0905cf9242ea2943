/*
 * Copies the subtype and protocol version from the TCP reply into the configured-device manager's
 * device and moves to CHANNEL_IS_CREATE. Failures go to retryOrFail.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * 取得设备子类型与协议版本，然后建立设备通道
 */
class TcpResponseCallback implements RequestCallback<DataDevice> {

    private final AddConfiguredDeviceManager manager;

    TcpResponseCallback(AddConfiguredDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(DataDevice data) {
        // manager.device must already be set, as RouterFindCallback sets it before this step.
        manager.device.setSubType(data.getSubType());
        manager.device.setProtocolVersion(data.getProtocolVersion());
        manager.step = AddConfiguredDeviceStep.CHANNEL_IS_CREATE;
        manager.dispatchStep();
    }

    @Override
    public void onFailure(MSmartError error) {
        manager.retryOrFail(error);
    }
}
