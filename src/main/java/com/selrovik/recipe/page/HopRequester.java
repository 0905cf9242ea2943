package com.selrovik.recipe.page;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Page API requests of the my-recipe and video screens.
 */
public class HopRequester {
    static final String MY_RECIPE_TAGS = "myrecipe.tags";
    static final String SEARCH_HISTORY_DELETE = "common.search.history.delete";

    /**
     * The answer on the UI thread: onSuccess(result) passes on to onSuccess(result, fromCache).
     */
    public abstract static class RecipeApiCallback extends HopRequestApi.ApiCallback {
        @Override
        public void onSuccess(JSONObject result) {
            onSuccess(result, false);
        }

        public void onSuccess(JSONObject result, boolean fromCache) {
        }
    }

    public static void request(Context context, String action, Map<String, String> params, RecipeApiCallback callback) {
        HopRequestApi.request(context, action, params, callback);
    }

    /**
     * Deletes a search history entry ("type", "keyword"), or all of the type without a keyword.
     */
    public static void postRequest(Context context, Map<String, String> params, RecipeApiCallback callback) {
        request(context, SEARCH_HISTORY_DELETE, params, callback);
    }

    /**
     * The tabs of a user's recipes ("id").
     */
    public static void getMyRecipeTags(Context context, Map<String, String> params, RecipeApiCallback callback) {
        request(context, MY_RECIPE_TAGS, params, callback);
    }
}
