/*
 * Turns one module's JSON array into display items in a single pass with no shared state. The
 * object at index 0 becomes a VideoItem and every later object becomes a CommonData. The module
 * goes in front as a header item only when at least one item was parsed and the module is non-null
 * and named.
 */
package com.selrovik.recipe.dataset.material.article.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.article.bean.item.VideoItem;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityCenterResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleResponse extends TitleGravityCenterResponse {

    @Override
    public Collection<DataSetItem> parseData(String raw, Module module, JSONArray jsonArray) {
        Collection<DataSetItem> list = new ArrayList<>();
        List<DataSetItem> items = new ArrayList<>();

        // the first entry is the video, the rest are common data
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // The index alone picks the class: an array of three objects yields one VideoItem
            // followed by two CommonData.
            DataSetItem item = i == 0 ? (DataSetItem) JsonUtil.jsonStringToObject(jsonObject.toString(), VideoItem.class) : (DataSetItem) JsonUtil.jsonStringToObject(jsonObject.toString(), CommonData.class);
            items.add(item);
        }

        // An empty array returns an empty collection, so the module header never appears without
        // entries under it.
        if (!ArrayUtil.isEmpty(items)) {
            if (module != null && !TextUtils.isEmpty(module.name)) {
                list.add(module);
            }
            list.addAll(items);
        }
        return list;
    }
}
