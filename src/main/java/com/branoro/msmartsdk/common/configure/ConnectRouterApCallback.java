/*
 * Advances the add-new-device flow to FIND_DEVICE_IN_ROUTER once the phone has rejoined the
 * router.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

/**
 * 手机已连回路由器，在路由器下寻找设备
 */
class ConnectRouterApCallback extends NewDeviceStepCallback<Bundle> {

    ConnectRouterApCallback(AddNewDeviceManager manager) {
        super(manager, AddNewDeviceStep.FIND_DEVICE_IN_ROUTER);
    }
}
