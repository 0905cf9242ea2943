/*
 * Fetches the current user's device list from the cloud on a background thread and merges in
 * online state from matching local rows. It returns either the map list or the MSmartError as a
 * single Object, which onPostExecute sorts out on the main thread.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.AsyncTask;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.ApplianceUserListGetResult;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从云端取当前用户的全部设备(含别人分享的)；本地已有的设备带上本地的在线状态
 */
class GetAllDeviceListTask extends AsyncTask<Void, Void, Object> {

    private final MSmartDeviceManagerImpl manager;
    private final MSmartListListener listener;

    GetAllDeviceListTask(MSmartDeviceManagerImpl manager, MSmartListListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            // SyncRequest.post blocks this worker thread. An MSmartError from it is returned as
            // the result rather than thrown, so the listener still hears about it.
            ApplianceUserListGetResult result = SyncRequest.post(Urls.command_appliance_user_list_get,
                    manager.deviceRequest.getDeviceListByCurrentUser(), ApplianceUserListGetResult.class);
            List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
            for (DataDevice device : result.getDataDeviceList()) {
                // Local rows are looked up with getDecDeviceId, not by SN.
                DataDevice stored = manager.getDeviceDb().queryDeviceByDeviceId(device.getDecDeviceId());
                // Every cloud device is marked activated. Only the LAN and WAN online flags come
                // from the local row, so a device without one keeps the online state that the
                // cloud result carried.
                device.setActivateStatus(true);
                if (stored != null) {
                    device.setLanOnlineStatus(stored.isLanOnline());
                    device.setWanOnlineStatus(stored.isWanOnline());
                }
                // Every entry passes true as the isAdded flag, whether or not a local row exists.
                devices.add(Util.convertDataDeviceToMap(device, true));
            }
            return devices;
        } catch (MSmartError e) {
            return e;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        // doInBackground returns only the list or a caught MSmartError, so this instanceof test
        // decides the branch and the else branch always receives the list.
        if (result instanceof MSmartError) {
            Util.callOnFailure(listener, (MSmartError) result);
        } else {
            listener.onComplete((List<Map<String, Object>>) result);
        }
    }
}
