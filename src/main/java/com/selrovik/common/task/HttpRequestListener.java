package com.selrovik.common.task;

/**
 * Hears how an HttpTask goes, on the UI thread.
 */
public abstract class HttpRequestListener {

    public void start() {
    }

    public void progress(int progress) {
    }

    /**
     * The server answered; data holds its status and result.
     */
    public void success(HttpJSONData data) {
    }

    /**
     * The task was cancelled, or no answer came (data is then null).
     */
    public void cancel(HttpJSONData data) {
    }
}
