/*
 * Parses a module's JSON array to CommonData and splits it into pages of at most three entries. It
 * returns one MateItem holding all pages, preceded by the module header when the module is
 * non-null and named. An empty array yields no pages and therefore an empty collection.
 */
package com.selrovik.recipe.dataset.material.mate.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.mate.bean.Mate;
import com.selrovik.recipe.dataset.material.mate.bean.item.MateItem;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityLeftResponse;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class MateResponse extends TitleGravityLeftResponse {

    @Override
    public Collection<DataSetItem> parseData(String raw, Module module, JSONArray jsonArray) {
        Collection<DataSetItem> list = new ArrayList<>();

        MateItem mateItem = new MateItem();
        mateItem.data = new ArrayList<>();
        List<CommonData> dataList = JsonUtil.jsonArrayStringToList(jsonArray.toString(), CommonData.class);
        int count = dataList.size();
        // group the entries into pages of three
        int pageCount = count / 3 + (count % 3 == 0 ? 0 : 1);
        for (int i = 0; i < pageCount; i++) {
            Mate mate = new Mate();
            mate.data = new ArrayList<>();
            // Each page spans indexes i*3 to i*3+2, and the j < count check leaves the last page
            // short: with 7 entries, page 2 covers 6 to 8 but holds only index 6.
            for (int j = i * 3; j < (i + 1) * 3; j++) {
                if (j < count) {
                    mate.data.add(dataList.get(j));
                }
            }

            mateItem.data.add(mate);
        }

        // The page list is empty only when count is 0, since any entry makes at least one page.
        if (!ArrayUtil.isEmpty(mateItem.data)) {
            if (module != null && !TextUtils.isEmpty(module.name)) {
                list.add(module);
            }
            list.add(mateItem);
        }
        return list;
    }
}
