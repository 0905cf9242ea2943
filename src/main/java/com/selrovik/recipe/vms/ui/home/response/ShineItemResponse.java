/*
 * Turns a module of shines into rows: the shines come from the dataset field, which must already
 * be filled before DataSetResponse.parseData runs, because uiType and the JSON passed in are not
 * read. A date tip gets a small anonymous row that only writes its day into tvDate as yyyy-MM-dd;
 * every other shine gets a ShineItemHolder.
 */
package com.selrovik.recipe.vms.ui.home.response;

import android.view.View;
import android.widget.TextView;

import com.selrovik.common.util.DateUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.page.mine.myshine.holder.ShineItemHolder;
import com.selrovik.recipe.vms.DataSetItemWrapper;
import com.selrovik.recipe.vms.DataSetResponse;
import com.selrovik.recipe.vms.ui.home.data.ShineItem;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A module of shines: each a shine row, or, for a date tip, a row with its day.
 */
public class ShineItemResponse extends DataSetResponse {
    public List<ShineItem> dataset;

    @Override
    protected Collection<? extends DataSetItem> parseDataSetItem(String uiType, JSONObject json) {
        // A null dataset reaches parseData, which then returns an empty row list.
        return dataset;
    }

    @Override
    protected DataSetItemWrapper createWrapper(DataSetItem item) {
        // The cast holds because parseData hands back only items from parseDataSetItem, and those
        // all come from this List<ShineItem>.
        ShineItem shine = (ShineItem) item;
        if (!shine.isDateTip) {
            return new ShineItemHolder(shine);
        }
        // ctime is in seconds; multiplying by 1000 in long arithmetic gives the milliseconds that
        // Date expects. For example, 1500 seconds becomes 1,500,000 ms.
        return new DataSetItemWrapper<ShineItem>(shine) {
            @Override
            public void bindView(View view, int position) {
                ((TextView) view.findViewById(R.id.tvDate)).setText(DateUtil.format(new Date(getData().ctime * 1000), "yyyy-MM-dd"));
            }
        };
    }
}
