package com.selrovik.recipe.util;

import android.content.Context;

import com.selrovik.recipe.RecipeApplication;

import java.util.Map;

/**
 * Puts the logged-in user's uid and sign, and the device's uuid, in a request's parameters.
 */
public class LoginUtil {

    public static void fillLoginParams(Context context, Map<String, String> params) {
        params.putAll(RecipeApplication.instance.getRequestParams(context));
    }
}
