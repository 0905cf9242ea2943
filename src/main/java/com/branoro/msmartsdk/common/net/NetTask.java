/*
 * Runs a callback's doInBackground on an AsyncTask worker thread and hands its BaseResult back on
 * the main thread: null goes to onError, anything else to onSuccess with the tag given at
 * construction. The HashMap passed to go reaches doInBackground but the callback builds the result
 * on its own. started is set in onPreExecute, which gates both go and cancelNetTask.
 */
package com.branoro.msmartsdk.common.net;

import android.content.Context;
import android.os.AsyncTask;

import com.branoro.msmartsdk.common.models.BaseResult;

import java.util.HashMap;

/**
 * 方便进行网络请求的异步执行
 */
public class NetTask extends AsyncTask<HashMap<String, String>, Integer, BaseResult> {

    public static final String INDEX = "index";
    public static final int WHAT_FAIL = 1;
    public static final int WHAT_NONET = 2;
    public static final int WHAT_OUTTIME = 3;
    public static final int WHAT_SUCCESS = 4;
    private CallNetTaskInterface callback;
    private Context context;
    private boolean started = false;
    private String tag;

    public NetTask(Context mcontext, String tag, CallNetTaskInterface callback) {
        this.context = mcontext;
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Does nothing before the task has started. Afterwards cancel(true) may interrupt the worker,
     * and AsyncTask then skips onPostExecute, so neither onError nor onSuccess fires.
     */
    public void cancelNetTask() {
        if (started) {
            this.cancel(true);
        }
    }

    @Override
    protected BaseResult doInBackground(HashMap<String, String>... params) {
        BaseResult res = null;
        if (callback != null) {
            res = callback.doInBackground();
        }
        return res;
    }

    public void go(HashMap<String, String> params) {
        if (!started) {
            execute(params);
        }
    }

    @Override
    protected void onPostExecute(BaseResult res) {
        super.onPostExecute(res);
        if (res == null) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            if (callback != null) {
                callback.onSuccess(res, this.tag);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        started = true;
    }

    /**
     * 服务请求回调接口
     */
    public interface CallNetTaskInterface {
        BaseResult doInBackground();

        void onError();

        void onSuccess(BaseResult res, String tag);
    }
}
