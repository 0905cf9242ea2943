/*
 * Holds a server answer's status code and result object, as BaseTask.parse builds them; both are
 * set once and never change.
 */
package com.selrovik.common.task;

import org.json.JSONObject;

/**
 * A server answer: {"status": 200, "result": {...}}.
 */
public class HttpJSONData {
    private final int mStatus;
    private final JSONObject mResult;

    public HttpJSONData(int status, JSONObject result) {
        mStatus = status;
        mResult = result;
    }

    public int getStatus() {
        return mStatus;
    }

    public JSONObject getResult() {
        return mResult;
    }
}
