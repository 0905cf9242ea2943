/*
 * Turns one JSON object into a collection holding exactly one VideoSearchItem, whatever the object
 * contains.
 */
package com.selrovik.recipe.dataset.material.videosearch.bean.response;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.DataSetResponse;
import com.selrovik.recipe.dataset.material.videosearch.bean.item.VideoSearchItem;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class VideoSearchResponse extends DataSetResponse {
    @Override
    public Collection<DataSetItem> parseDataSetItem(String tagName, JSONObject jsonObject) {
        Collection<DataSetItem> items = new ArrayList<>();
        // The whole object is turned back into a string and handed to JsonUtil, which builds the
        // VideoSearchItem from it. tagName plays no part in the result.
        VideoSearchItem videoSearchItem = (VideoSearchItem) JsonUtil.jsonStringToObject(jsonObject.toString(), VideoSearchItem.class);
        items.add(videoSearchItem);
        return items;
    }
}
