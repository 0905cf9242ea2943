/*
 * Last step of the sub-type read. It copies the sub-type and protocol version onto the manager's
 * device and calls onSuccess. It overrides onComplete directly because SubTypeStepCallback has no
 * step chaining.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 取得设备子类型，完成
 */
class SubTypeAoInformationCallback extends SubTypeStepCallback<DataDevice> {

    SubTypeAoInformationCallback(GetDeviceSubTypeManager manager) {
        super(manager);
    }

    @Override
    public void onComplete(DataDevice data) {
        manager.device.setSubType(data.getSubType());
        manager.device.setProtocolVersion(data.getProtocolVersion());
        manager.onSuccess();
    }
}
