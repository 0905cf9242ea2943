/*
 * AsyncTask that, on a background thread, re-syncs user data through the user manager only when
 * the push response's isAccept is Boolean true; back in onPostExecute it notifies status 6011 with
 * the response in every case.
 */
package com.branoro.msmartsdk.common.net;

import android.os.AsyncTask;

import com.branoro.msmartsdk.common.datas.DataPush;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.middleware.user.MSmartUserManagerImpl;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * 加入家庭的申请得到应答：同意时重新同步家庭与设备，然后通知
 */
class JoinFamilyResponseTask extends AsyncTask<Void, Void, Void> {

    private final PushManager manager;
    private final DataPush push;

    JoinFamilyResponseTask(PushManager manager, DataPush push) {
        this.manager = manager;
        this.push = push;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Boolean.TRUE.equals treats a missing or non-Boolean isAccept as a refusal.
        if (Boolean.TRUE.equals(push.getResponse().get("isAccept"))) {
            try {
                ((MSmartUserManagerImpl) MSmartSDK.getInstance().getUserManager()).updateData();
            } catch (RuntimeException e) {
                LogUtils.e("PushManager", "sync after join failed : " + e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        manager.getTransportManager().notifyStatus(6011, push.getResponse());
    }
}
