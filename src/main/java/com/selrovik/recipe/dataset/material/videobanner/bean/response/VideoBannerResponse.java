/*
 * Maps the whole response object onto one VideoBannerItem and returns it as a single-element
 * collection, so the banner's videos travel together as one item.
 */
package com.selrovik.recipe.dataset.material.videobanner.bean.response;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.DataSetResponse;
import com.selrovik.recipe.dataset.material.videobanner.bean.item.VideoBannerItem;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class VideoBannerResponse extends DataSetResponse {
    @Override
    public Collection<DataSetItem> parseDataSetItem(String requestURL, JSONObject jsonObject){
        Collection<DataSetItem> dataSetItems = new ArrayList<>();
        DataSetItem dataSetItem = (VideoBannerItem) JsonUtil.jsonStringToObject(jsonObject.toString(), VideoBannerItem.class);
        // The item is added even if the conversion returned null, so the result always has exactly
        // one element.
        dataSetItems.add(dataSetItem);
        return dataSetItems;
    }
}
