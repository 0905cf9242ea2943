package com.selrovik.api;

/**
 * An ApiObjectCallback that also offers the answer's text first, to onRawResult.
 */
public class ApiCallback<T> extends ApiObjectCallback<T> {

    @Override
    public void onResult(String result, boolean fromCache) {
        onRawResult(result, fromCache);
    }

    public void onRawResult(String result, boolean fromCache) {
        onResponse(result, fromCache);
    }
}
