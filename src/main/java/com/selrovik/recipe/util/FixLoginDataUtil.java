package com.selrovik.recipe.util;

import android.content.Context;

/**
 * Whether the login data kept on this device is up to date with the server.
 */
public class FixLoginDataUtil {

    public static void setFixStatus(Context context, boolean fixed) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("login_data_fixed", fixed).apply();
    }
}
