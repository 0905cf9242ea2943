package com.selrovik.recipe.page.widget;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.RecipeApplication;

import java.util.HashMap;

/**
 * Gets a list's pages for its adapter, on a worker thread: by default it asks the page API (or
 * the full URL) with the page's fields and the signed-in user's. A page that keeps its data
 * elsewhere gives its own.
 */
public class DataLoader {

    /**
     * The answer to one page's request, or null when none came.
     */
    public HttpJSONData load(String action, HashMap<String, String> params) {
        HashMap<String, String> form = RecipeApplication.instance.getRequestParams(RecipeApplication.instance);
        form.putAll(params);
        return BaseTask.requestSync(HopRequest.getUrl(action), form);
    }
}
