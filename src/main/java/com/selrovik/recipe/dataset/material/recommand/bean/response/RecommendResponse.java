/*
 * Parses a JSON array into CommonData entries, splits them into pages of three, and wraps the
 * pages as Recommend groups inside a single RecommendItem. If at least one page exists, a named
 * module header is emitted before that item; otherwise the result is empty.
 */
package com.selrovik.recipe.dataset.material.recommand.bean.response;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.module.bean.response.TitleGravityCenterResponse;
import com.selrovik.recipe.dataset.material.recommand.bean.Recommend;
import com.selrovik.recipe.dataset.material.recommand.bean.item.RecommendItem;
import com.selrovik.recipe.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class RecommendResponse extends TitleGravityCenterResponse {

    @Override
    public Collection<DataSetItem> parseData(String version,
            com.selrovik.recipe.dataset.material.module.bean.item.Module module, JSONArray array) {
        Collection<DataSetItem> mData = new ArrayList<>();
        RecommendItem recommendItem = new RecommendItem();
        recommendItem.data = new ArrayList<Recommend>();
        List<CommonData> commonData = JsonUtil.jsonArrayStringToList(array.toString(), CommonData.class);
        int count = commonData.size();
        // Rounds the page count up: 7 entries give 7/3 = 2 full pages plus 1, so 3 pages, while 6
        // entries give exactly 2.
        int firstCount = count % 3 == 0 ? 0 : 1;
        int pageCount = count / 3 + firstCount;
        for (int i = 0; i < pageCount; i++) {
            Recommend recommend = new Recommend();
            recommend.data = new ArrayList<>();
            // Page i covers indexes 3i to 3i+2, and the j < count check leaves the last page
            // short; with 7 entries, page 2 holds only index 6.
            for (int j = i * 3; j < (i + 1) * 3; j++) {
                if (j < count) {
                    recommend.data.add(commonData.get(j));
                }
            }
            recommendItem.data.add(recommend);
        }
        // The list is empty only when no entries were parsed, because every page holds at least
        // one entry.
        if (!ArrayUtil.isEmpty(recommendItem.data)) {
            if (module != null && !TextUtils.isEmpty(module.name)) {
                mData.add(module);
            }
            mData.add(recommendItem);
        }
        return mData;
    }
}
