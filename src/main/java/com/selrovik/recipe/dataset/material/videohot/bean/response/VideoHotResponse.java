/*
 * Builds a hot-video section: the module as an optional header, then one VideoItem for the first
 * JSON element. The remaining elements become CommonData items tagged "left" or "right", kept in
 * array order.
 */
package com.selrovik.recipe.dataset.material.videohot.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.article.bean.item.VideoItem;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityLeftResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoHotResponse extends TitleGravityLeftResponse {
    @Override
    public Collection<DataSetItem> parseData(String url, com.selrovik.recipe.dataset.material.module.bean.item.Module t2, JSONArray jsonArray) {
        Collection<DataSetItem> dataSetItems = new ArrayList<>();
        List<DataSetItem> videoItems = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            DataSetItem videoItem = null;
            // The first element becomes the featured VideoItem and gets no side tag.
            if (i == 0) {
                videoItem = JsonUtil.jsonStringToObject(jsonObject.toString(), VideoItem.class);
            } else {
                videoItem = JsonUtil.jsonStringToObject(jsonObject.toString(), CommonData.class);
                // Odd indices get "left" and even ones "right", so elements pair up after the
                // featured one: index 3 is "left", index 4 "right".
                if (i % 2 == 1) {
                    videoItem.outExtra = "left";
                } else {
                    videoItem.outExtra = "right";
                }
            }
            videoItems.add(videoItem);
        }
        // The list is non-empty whenever the array has elements, because every iteration adds one
        // item; the header is kept only with a non-empty module name.
        if (!ArrayUtil.isEmpty(videoItems)) {
            if (t2 != null && !TextUtils.isEmpty(t2.name)) {
                dataSetItems.add(t2);
            }
            dataSetItems.addAll(videoItems);
        }
        return dataSetItems;
    }
}
