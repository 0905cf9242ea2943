/*
 * Parses a JSON array into CommonData entries under the centered module-title UI type of its
 * parent. If parsing yields no entries, nothing is returned, not even the module header; otherwise
 * a named header comes first, then the entries.
 */
package com.selrovik.recipe.dataset.material.menu.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityCenterResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class MenuResponse extends TitleGravityCenterResponse {
    @Override
    public Collection<DataSetItem> parseData(String version,
            com.selrovik.recipe.dataset.material.module.bean.item.Module module, JSONArray jsonArray) {
        Collection<DataSetItem> mData = new ArrayList<>();
        List<CommonData> data = JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonData.class);
        if (!ArrayUtil.isEmpty(data)) {
            if (module != null && !TextUtils.isEmpty(module.name)) {
                mData.add(module);
            }
            // The list is known to be non-empty here, so only its first entry is tagged "first".
            data.get(0).outExtra = "first";
            mData.addAll(data);
        }
        return mData;
    }
}
