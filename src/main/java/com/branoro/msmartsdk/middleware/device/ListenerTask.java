/*
 * Base for one-shot cloud tasks. Subclasses do blocking work in request, and the outcome is
 * delivered on the main thread as onComplete or onError.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.AsyncTask;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.openapi.MSmartListener;

/**
 * 在后台请求云端，完成后在主线程通知监听
 */
abstract class ListenerTask extends AsyncTask<Void, Void, MSmartError> {

    private final MSmartListener listener;

    ListenerTask(MSmartListener listener) {
        this.listener = listener;
    }

    /**
     * 后台执行，失败时抛出MSmartError
     */
    protected abstract void request();

    /**
     * 成功后、通知监听前在主线程执行
     */
    protected void onRequestDone() {
    }

    @Override
    protected MSmartError doInBackground(Void... params) {
        // Only MSmartError is caught and turned into a result, and a null result means success.
        try {
            request();
            return null;
        } catch (MSmartError e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(MSmartError error) {
        if (error == null) {
            // onRequestDone runs before onComplete, so any local follow-up is finished by the time
            // the caller hears of success.
            onRequestDone();
            listener.onComplete();
        } else {
            // Failure skips onRequestDone and passes the error code and message straight to the
            // listener.
            listener.onError(error.getErrorCode(), error.getErrorMessage());
        }
    }
}
