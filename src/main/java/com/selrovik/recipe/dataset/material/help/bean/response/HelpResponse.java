/*
 * Wraps a module's whole JSON array, parsed to CommonData, in a single HelpItem. The section
 * therefore becomes at most two entries: the module header when it is non-null and named, then the
 * HelpItem. An empty list returns nothing.
 */
package com.selrovik.recipe.dataset.material.help.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.help.bean.item.HelpItem;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityLeftResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class HelpResponse extends TitleGravityLeftResponse {

    @Override
    public Collection<DataSetItem> parseData(String raw, Module module, JSONArray jsonArray) {
        Collection<DataSetItem> list = new ArrayList<>();

        List<CommonData> dataList = JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonData.class);
        // A three-element array gives one HelpItem holding three entries, not three separate items
        // as in GuestResponse.
        HelpItem helpItem = new HelpItem();
        helpItem.dataset = dataList;

        // The HelpItem is built before this check but is added only when the list is non-empty.
        if (!ArrayUtil.isEmpty(dataList)) {
            if (module != null && !TextUtils.isEmpty(module.name)) {
                list.add(module);
            }
            list.add(helpItem);
        }
        return list;
    }
}
