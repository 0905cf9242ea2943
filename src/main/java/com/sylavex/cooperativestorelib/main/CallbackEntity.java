package com.sylavex.cooperativestorelib.main;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The page's ad request and the result handed back to it.
 */
public class CallbackEntity {
    public String pageTypeFlow;
    public String pageTypeVideo;
    /** success, fail or incomplete */
    public String status;
    public String backMsg;
    public String hasAgain;
    public String watchAgain;

    /**
     * Reads the page's JSON; text that is no JSON object gives an empty entity.
     */
    public static CallbackEntity transEntity(String json) {
        CallbackEntity entity = null;
        try {
            entity = new Gson().fromJson(json, CallbackEntity.class);
        } catch (JsonParseException e) {
        }
        return entity != null ? entity : new CallbackEntity();
    }

    public static String transJson(CallbackEntity entity) {
        return new Gson().toJson(entity);
    }
}
