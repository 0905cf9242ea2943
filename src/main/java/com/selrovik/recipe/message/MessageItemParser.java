/*
 * Turns message JSON into HolderItem objects by passing each object's text to JsonUtil.
 */
package com.selrovik.recipe.message;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the items of the message modules as HolderItems.
 */
public class MessageItemParser {

    public static DataSetItem parseItem(JSONObject json) {
        // A null object gives null without a parse.
        return json == null ? null : JsonUtil.jsonStringToObject(json.toString(), HolderItem.class);
    }

    public static List<HolderItem> parseItems(JSONArray array) {
        List<HolderItem> items = new ArrayList<HolderItem>();
        // A null array yields an empty list, and entries that are not JSON objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                // parseItem asks JsonUtil for a HolderItem, which this cast expects.
                items.add((HolderItem) parseItem(json));
            }
        }
        return items;
    }
}
