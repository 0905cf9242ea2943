/*
 * Runs a login on a worker thread, saves the returned user and session IDs, then syncs data
 * through manager.updateData. On the main thread it then initializes the managers and notifies the
 * caller, or reports the error. Subclasses supply only the login call.
 */
package com.branoro.msmartsdk.middleware.user;

import android.os.AsyncTask;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.UserLoginResult;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 登录任务：后台登录并保存会话、同步家庭与设备，完成后初始化各管理器
 */
abstract class LoginTask extends AsyncTask<Void, Void, MSmartError> {

    final MSmartUserManagerImpl manager;
    private final MSmartListener callback;

    LoginTask(MSmartUserManagerImpl manager, MSmartListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * @return 登录结果，失败时抛出MSmartError
     */
    protected abstract UserLoginResult login();

    @Override
    protected MSmartError doInBackground(Void... params) {
        try {
            // Any step in the try block that throws MSmartError, whether login or updateData, ends
            // the task with that error; other exceptions are not caught here.
            UserLoginResult result = login();
            // The IDs are saved before updateData runs, so they are already stored when the data
            // sync starts.
            SharedPreferencesUtils.setParam(manager.context, Const.SP_KEY_USER_ID, result.getUserId());
            SharedPreferencesUtils.setParam(manager.context, Const.SP_KEY_SESSION_ID, result.getSessionId());
            manager.updateData();
            return null;
        } catch (MSmartError e) {
            LogUtils.e("MSmartUserManagerImpl", "login failed : " + e);
            return e;
        }
    }

    @Override
    protected void onPostExecute(MSmartError error) {
        // A null error means success; managers are initialized before onComplete, so the caller
        // sees them ready.
        if (error == null) {
            manager.initManagers();
            callback.onComplete();
        } else {
            callback.onError(error.getErrorCode(), error.getErrorMessage());
        }
    }
}
