/*
 * Parses a new-video section into CommonData items, preceded by the module as header when it has a
 * name. The items are tagged alternately "left" and "right" from index 0; an empty array gives an
 * empty result.
 */
package com.selrovik.recipe.dataset.material.videonew.bean.response;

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

public class VideoNewResponse extends TitleGravityLeftResponse {
    @Override
    public Collection<DataSetItem> parseData(String url, com.selrovik.recipe.dataset.material.module.bean.item.Module t2, JSONArray jsonArray) {
        Collection<DataSetItem> dataSetItems = new ArrayList<>();
        List<CommonData> commonDatas = JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonData.class);
        if (!ArrayUtil.isEmpty(commonDatas)) {
            if (t2 != null && !TextUtils.isEmpty(t2.name)) {
                dataSetItems.add(t2);
            }
            for (int i = 0; i < commonDatas.size(); ++i) {
                CommonData videoItem = commonDatas.get(i);
                // There is no featured first item here, so index 0 is "left": indices 0 and 1
                // become left and right, then 2 and 3 the same.
                if (i % 2 == 0) {
                    videoItem.outExtra = "left";
                } else {
                    videoItem.outExtra = "right";
                }
            }
            // Tags are set before adding, and the same objects go into the result in order.
            dataSetItems.addAll(commonDatas);
        }
        return dataSetItems;
    }
}
