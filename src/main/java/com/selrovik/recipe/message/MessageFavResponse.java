/*
 * Turns the whole response object back into a JSON string, maps it onto a single CommonData
 * through JsonUtil, and returns that object as the only element of a new collection.
 */
package com.selrovik.recipe.message;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetResponse;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class MessageFavResponse extends DataSetResponse {

    @Override
    public Collection<DataSetItem> parseDataSetItem(String url, JSONObject responseData) {
        Collection<DataSetItem> ret = new ArrayList<>();
        ret.add(JsonUtil.jsonStringToObject(responseData.toString(), CommonData.class));
        return ret;
    }
}
