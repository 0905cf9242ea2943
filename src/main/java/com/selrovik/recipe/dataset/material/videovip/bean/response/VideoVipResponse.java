/*
 * Parses a JSON array into CommonUser entries for the data set, optionally preceded by the module
 * as a heading row.
 */
package com.selrovik.recipe.dataset.material.videovip.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonUser;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityLeftResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class VideoVipResponse extends TitleGravityLeftResponse {

    @Override
    public Collection<DataSetItem> parseData(String type, Module module, JSONArray jsonArray) {
        Collection<DataSetItem> commonDataList = new ArrayList<>();
        // Each array element becomes a CommonUser. Adding these to the DataSetItem collection
        // below requires CommonUser to be a DataSetItem.
        List<CommonUser> data = (List<CommonUser>) JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonUser.class);
        if (!ArrayUtil.isEmpty(data)) {
            // The heading is added only when entries exist and the module has a name. An empty
            // array gives an empty collection.
            if (module != null && !TextUtils.isEmpty(module.name)) {
                commonDataList.add(module);
            }
            commonDataList.addAll(data);
        }
        return commonDataList;
    }
}
