package com.selrovik.api;

/**
 * Hands the answer on as text: onSuccess, then onComplete.
 */
public class ApiStringCallback extends ApiRawCallback {

    @Override
    public void onResponse(String result, boolean fromCache) {
        onSuccess(result, fromCache);
    }

    public void onSuccess(String result, boolean fromCache) {
        onComplete(result, fromCache);
    }

    public void onComplete(String result, boolean fromCache) {
    }
}
