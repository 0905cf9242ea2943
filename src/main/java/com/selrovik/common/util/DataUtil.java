package com.selrovik.common.util;

import android.os.AsyncTask;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.test.TestHostProvider;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sends collected data to a server in the background, without waiting for its answer.
 */
public class DataUtil {

    /**
     * Posts the params as a form to the url (an empty form when there are none). A test host,
     * when set, stands for the url's host.
     */
    public static void uploadData(final String url, final HashMap<String, String> params) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseTask.post(TestHostProvider.redirect(url), params != null ? params : new HashMap<String, String>());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
