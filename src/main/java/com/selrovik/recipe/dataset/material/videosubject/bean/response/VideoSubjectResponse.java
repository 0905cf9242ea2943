/*
 * Parses a JSON array into CommonData entries, optionally preceded by the module as a heading, and
 * marks the first entry.
 */
package com.selrovik.recipe.dataset.material.videosubject.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityLeftResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class VideoSubjectResponse extends TitleGravityLeftResponse {

    @Override
    public Collection<DataSetItem> parseData(String type, Module module, JSONArray jsonArray) {
        Collection<DataSetItem> commonDataList = new ArrayList<>();
        List<CommonData> data = (List<CommonData>) JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonData.class);
        // An empty or unparseable array gives back an empty collection, with no heading either.
        if (!ArrayUtil.isEmpty(data)) {
            // The module goes in front of the entries, but only when it exists and has a non-empty
            // name.
            if (module != null && !TextUtils.isEmpty(module.name)) {
                commonDataList.add(module);
            }
            // Only the first entry has outExtra set to "first". The rest keep whatever the parser
            // gave them.
            data.get(0).outExtra = "first";
            commonDataList.addAll(data);
        }
        return commonDataList;
    }
}
