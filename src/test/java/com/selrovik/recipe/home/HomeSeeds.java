/*
 * Seeds the ApiRule's store with the records the home screen reads, and starts MainActivity
 * through a ProgramHost. Tests call feed before start, so the first load already sees the records.
 */
package com.selrovik.recipe.home;

import android.content.Intent;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.stub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Records for the main screen's feeds in the API stand-in.
 */
class HomeSeeds {

    /** Starts the main screen and lets its tab load. */
    static MainActivity start(ProgramHost host) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 0);
        // The cast assumes the activity settle returns is the main screen just started.
        return (MainActivity) host.settle();
    }

    static JSONObject item(String uiType, String title, String url) throws Exception {
        // Every item carries an empty imgs array, so its rows have no picture urls.
        return new JSONObject().put("uiType", uiType).put("title", title).put("url", url).put("imgs", new JSONArray());
    }

    /** A header of three channels, a list of count dishes with their exposure log fields, a floater and a popup. */
    static void feed(ApiRule api, int count) throws Exception {
        Store store = api.store;
        JSONArray channels = new JSONArray()
                .put(item("channelsColumn", "Breakfast", "recipeapp://recipes.example/api/recipe/detail/?recipe_id=11"))
                .put(item("channelsColumn", "Soup", "http://m.recipes.example/soup"))
                .put(item("channelsColumn", "Baking", "http://m.recipes.example/baking"));
        store.insert("index_items", new JSONObject().put("place", "header").put("uiType", "channels").put("list", channels));
        // Dishes are numbered from 1, so dish i opens recipe i and logs rid and pos i. A count of
        // 35 gives Dish 1 to Dish 35.
        for (int i = 1; i <= count; i++) {
            store.insert("index_items", item("flowMsgDefault", "Dish " + i, "recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + i)
                    .put("place", "list").put("desc", "Good dish " + i).put("_logstat", new JSONObject().put("rid", i).put("pos", i)));
        }
        store.insert("index_floaters", new JSONObject().put("imgs", new JSONArray()).put("url", "http://m.recipes.example/event"));
        // The popup's img is the url the server gives for an empty file put on it.
        store.insert("index_popups", new JSONObject().put("img", api.server.putFile("popup.png", new byte[0])).put("url", "http://m.recipes.example/popup"));
    }
}
