/*
 * Turns a module's JSON array into display items: the module as an optional header, then the
 * parsed entries with the first one tagged "first". An empty or unparsable array yields an empty
 * collection, and then no header is added either.
 */
package com.selrovik.recipe.dataset.material.story.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityLeftResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class StoryResponse extends TitleGravityLeftResponse {
    @Override
    public Collection<DataSetItem> parseData(String url, com.selrovik.recipe.dataset.material.module.bean.item.Module t2, JSONArray jsonArray) {
        Collection<DataSetItem> dataSetItems = new ArrayList<>();
        List<CommonData> commonDatas = JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonData.class);
        if (!ArrayUtil.isEmpty(commonDatas)) {
            // The module is added as a header only when it has a non-empty name, so a nameless
            // module contributes no row.
            if (t2 != null && !TextUtils.isEmpty(t2.name)) {
                dataSetItems.add(t2);
            }
            commonDatas.get(0).outExtra = "first";
            dataSetItems.addAll(commonDatas);
        }
        return dataSetItems;
    }
}
