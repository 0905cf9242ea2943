/*
 * Base for responses shaped as a dataset array plus a module object. It splits the JSON into those
 * two parts and hands them to the subclass's three-argument parseData.
 */
package com.selrovik.recipe.dataset;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MaterialResponse extends DataSetResponse {
    public abstract Collection<DataSetItem> parseData(String uiType, Module module, JSONArray json);

    @Override
    public Collection<DataSetItem> parseDataSetItem(String uiType, JSONObject json) {
        // A missing dataset array is passed on as null.
        JSONArray dataList = json.optJSONArray("dataset");
        JSONObject module = json.optJSONObject("module");
        // The module object is required, because optJSONObject returns null when it is absent and
        // toString on null would throw. It is turned into a Module by re-serialising it to a
        // string for JsonUtil.
        Module modle = JsonUtil.jsonStringToObject(module.toString(), Module.class);
        return parseData(uiType, modle, dataList);
    }

}
