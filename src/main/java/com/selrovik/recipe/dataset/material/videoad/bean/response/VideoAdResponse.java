/*
 * Parses a JSON array into CommonData items with no header row and tags the first item "first". An
 * empty or unparsable array gives an empty result.
 */
package com.selrovik.recipe.dataset.material.videoad.bean.response;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityLeftResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class VideoAdResponse extends TitleGravityLeftResponse {
    @Override
    public Collection<DataSetItem> parseData(String url, com.selrovik.recipe.dataset.material.module.bean.item.Module t2, JSONArray jsonArray) {
        Collection<DataSetItem> dataSetItems = new ArrayList<>();
        List<CommonData> commonDatas = JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonData.class);
        if (!ArrayUtil.isEmpty(commonDatas)) {
            dataSetItems.addAll(commonDatas);
            // Tagging after addAll still reaches the returned items, because the collection holds
            // the same object references as commonDatas.
            commonDatas.get(0).outExtra = "first";
        }
        return dataSetItems;
    }
}
