package com.selrovik.api;

/**
 * Hears the answer of a model's request. The model hands the result of a successful answer (as
 * JSON text) to onResult, and any other outcome to onFailure; either may come off the UI thread.
 * Every hook passes on to the next name, so a subclass overrides the one it likes.
 */
public class ApiRawCallback {

    /**
     * fromCache is true when the answer was a stored one.
     */
    public void onResult(String result, boolean fromCache) {
        onResponse(result, fromCache);
    }

    public void onResponse(String result, boolean fromCache) {
    }

    /**
     * The server refused (its status and message), or no answer came.
     */
    public void onFailure(int code, String message) {
        onFailed(code, message);
    }

    public void onFailed(int code, String message) {
    }
}
