/*
 * Holds the device hotspot, router SSID and password shared by the configure tasks, and acts as
 * their callback. Each Bundle is either a final result, converted to a map for the listener, or a
 * progress step forwarded to notify. Subclasses only add an execute method that picks the manager
 * and passes this object as the callback.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 用设备热点、路由器热点与密码配置设备：进度以当前步骤号通知notify(可为null)，配置完成时把设备交给调用者
 */
class ConfigureProgressCallback implements RequestCallback<Bundle> {

    final MSmartDeviceManagerImpl manager;
    final String deviceAP;
    final String routerSsid;
    final String routerPassword;
    private final MSmartStatusNotifyListener notify;
    private final MSmartMapListener listener;

    ConfigureProgressCallback(MSmartDeviceManagerImpl manager, String deviceAP, String routerSsid, String routerPassword,
                              MSmartStatusNotifyListener notify, MSmartMapListener listener) {
        this.manager = manager;
        this.deviceAP = deviceAP;
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
        this.notify = notify;
        this.listener = listener;
    }

    /**
     * Wraps a single SSID rule in a ScanResultFilter, in the form the configure managers take for
     * both the device hotspot and the router.
     */
    static ScanResultFilter ssidFilter(String ssid) {
        ScanResultFilter filter = new ScanResultFilter();
        filter.addRules("SSID", ssid);
        return filter;
    }

    @Override
    public void onComplete(Bundle data) {
        DataDevice device = (DataDevice) data.getSerializable("device");
        // isFinished defaults to whether a device is present. A Bundle with a device and no flag
        // counts as finished, while isFinished=false counts as progress even when a device is
        // included.
        if (data.getBoolean("isFinished", device != null)) {
            // Passes true as the isAdded flag for the configured device.
            listener.onComplete(Util.convertDataDeviceToMap(device, true));
        } else if (notify != null) {
            Map<String, Object> progress = new HashMap<String, Object>();
            progress.put("totalStep", data.getInt("totalStep"));
            progress.put("currentStep", data.getInt("currentStep"));
            progress.put("currentStepDescription", data.getString("currentStepDescription"));
            // currentStep is both the notify code and a map entry. For example, step 2 of 5 gives
            // onNotify(2, {totalStep=5, currentStep=2, currentStepDescription=...}).
            notify.onNotify(data.getInt("currentStep"), progress);
        }
    }

    @Override
    public void onFailure(MSmartError error) {
        // Failures reach only the final listener, never notify.
        Util.callOnFailure(listener, error);
    }
}
