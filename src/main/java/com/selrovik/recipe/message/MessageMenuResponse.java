/*
 * Parses a module's data array into HolderItem entries through MessageItemParser.parseItems and
 * returns them as DataSetItem values; everything else is inherited from
 * TitleGravityCenterResponse.
 */
package com.selrovik.recipe.message;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityCenterResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class MessageMenuResponse extends TitleGravityCenterResponse {
    @Override
    public Collection<DataSetItem> parseData(String url, Module module, JSONArray arrayData) {
        Collection<DataSetItem> ret = new ArrayList<DataSetItem>();
        List<HolderItem> datas = MessageItemParser.parseItems(arrayData);
        // When ArrayUtil.isEmpty reports the parsed list empty, the returned collection stays
        // empty rather than null.
        if(!ArrayUtil.isEmpty(datas)){
        	ret.addAll(datas);
        }
        return ret;
    }

}
