/*
 * Resets a phone account's password off the main thread. doInBackground exchanges the SMS code for
 * a reset id and then sets the new password with it. It returns null or the MSmartError that was
 * caught, and onPostExecute reports that outcome to the listener on the main thread.
 */
package com.branoro.msmartsdk.middleware.user;

import android.os.AsyncTask;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.ResetMobilePwdVerify;
import com.branoro.msmartsdk.middleware.SyncRequest;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 手机号重置密码：先用短信验证码换取resetId，再设新密码
 */
class TaskResetPhone extends AsyncTask<Void, Void, MSmartError> {

    private final String phoneNum;
    private final String smsCode;
    private final String newPwd;
    private final MSmartListener callback;

    TaskResetPhone(MSmartUserManagerImpl manager, String phoneNum, String smsCode, String newPwd, MSmartListener callback) {
        this.phoneNum = phoneNum;
        this.smsCode = smsCode;
        this.newPwd = newPwd;
        this.callback = callback;
    }

    @Override
    protected MSmartError doInBackground(Void... params) {
        try {
            UserAPI userAPI = new UserAPI();
            // The reset id from this step is needed by the next call, so the two requests must run
            // in this order.
            ResetMobilePwdVerify verify = SyncRequest.check(userAPI.getMobileVerify(phoneNum, smsCode));
            SyncRequest.check(userAPI.getResetMobilePwd(phoneNum, verify.getResetId(), newPwd));
            return null;
        } catch (MSmartError e) {
            // The error is returned rather than thrown so that onPostExecute can pass its code and
            // message to onError.
            return e;
        }
    }

    @Override
    protected void onPostExecute(MSmartError error) {
        if (error == null) {
            callback.onComplete();
        } else {
            callback.onError(error.getErrorCode(), error.getErrorMessage());
        }
    }
}
