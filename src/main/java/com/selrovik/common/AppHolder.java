package com.selrovik.common;

import android.app.Application;

import com.selrovik.recipe.RecipeApplication;

/**
 * Gives code without a context the running application.
 */
public class AppHolder {

    public static Application get() {
        return RecipeApplication.instance;
    }
}
