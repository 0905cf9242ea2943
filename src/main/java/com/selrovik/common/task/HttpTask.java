/*
 * Adds UI-thread listener callbacks and an in-memory fallback cache to BaseTask. request keys each
 * call by its URL and sorted params, stores every non-null answer, and hands back the stored one
 * when the network call returns null. The AsyncTask callbacks pass start, progress and the outcome
 * to the listener, with a null result reported as cancel(null).
 */
package com.selrovik.common.task;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A request whose outcome goes to an HttpRequestListener. With the cache on (the default), the
 * last answer to the same request stands in when the server can't be reached.
 */
public class HttpTask extends BaseTask {

    /**
     * Shared by all tasks and locked on itself because tasks run on background threads; entries
     * are never removed.
     */
    private static final Map<String, HttpJSONData> sCache = new HashMap<String, HttpJSONData>();

    private com.selrovik.common.task.HttpRequestListener mListener;
    private boolean mCacheEnable = true;

    public HttpTask setHttpRequestListener(com.selrovik.common.task.HttpRequestListener listener) {
        mListener = listener;
        return this;
    }

    public void setCacheEnable(boolean cacheEnable) {
        mCacheEnable = cacheEnable;
    }

    @Override
    protected HttpJSONData request(String url, HashMap<String, String> params) {
        // Sorting the params in a TreeMap makes the key independent of map order; for example,
        // {b=2, a=1} gives "url#{a=1, b=2}", and null params give just the url.
        String key = url + (params == null ? "" : "#" + new java.util.TreeMap<String, String>(params));
        HttpJSONData data = super.request(url, params);
        // An empty url skips the cache, and with caching off a failure stays null.
        if (mCacheEnable && !TextUtils.isEmpty(url)) {
            synchronized (sCache) {
                if (data != null) {
                    sCache.put(key, data);
                } else {
                    // A failed call returns the last answer stored for the key, or null when there
                    // is none.
                    data = sCache.get(key);
                }
            }
        }
        return data;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.start();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            mListener.progress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(HttpJSONData data) {
        if (mListener == null) {
            return;
        }
        if (data == null) {
            mListener.cancel(null);
        } else {
            mListener.success(data);
        }
    }

    @Override
    protected void onCancelled(HttpJSONData data) {
        if (mListener != null) {
            mListener.cancel(data);
        }
    }

    /**
     * Nested aliases of the top-level listener, so it can also be named through HttpTask.
     */
    public abstract static class HttpRequestListener extends com.selrovik.common.task.HttpRequestListener {
    }

    public abstract static class RequestListener extends HttpRequestListener {
    }
}
