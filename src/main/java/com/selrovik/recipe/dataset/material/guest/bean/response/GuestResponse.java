/*
 * Maps a module's whole JSON array to CommonData entries through JsonUtil and returns them in
 * order, each as its own item. The module comes first as a header when it is non-null and named;
 * an empty array gives an empty collection.
 */
package com.selrovik.recipe.dataset.material.guest.bean.response;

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

public class GuestResponse extends TitleGravityLeftResponse {

    @Override
    public Collection<DataSetItem> parseData(String raw, Module module, JSONArray jsonArray) {
        Collection<DataSetItem> list = new ArrayList<>();

        // The array is turned back into text so JsonUtil can map each element to CommonData.
        List<CommonData> dataList = JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonData.class);

        if (!ArrayUtil.isEmpty(dataList)) {
            if (module != null && !TextUtils.isEmpty(module.name)) {
                list.add(module);
            }
            list.addAll(dataList);
        }
        return list;
    }
}
