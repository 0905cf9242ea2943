package com.selrovik.recipe.login;

import android.content.Context;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.recipe.RecipeApplication;

import java.util.HashMap;

/**
 * A request that carries the logged-in user's uid and sign (and the device's uuid) besides its
 * own parameters.
 */
public class AuthHttpTask extends HttpTask {

    private final Context mContext;

    public AuthHttpTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected HttpJSONData request(String url, HashMap<String, String> params) {
        HashMap<String, String> all = RecipeApplication.instance.getRequestParams(mContext);
        if (params != null) {
            all.putAll(params);
        }
        return super.request(url, all);
    }
}
