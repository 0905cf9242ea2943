/*
 * Feeds a module of plain items into the data set list. The items arrive already parsed in dataset
 * and are returned as they are. Each item is then wrapped in a row that draws its cover, name and
 * text.
 */
package com.selrovik.recipe.vms;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;

import org.json.JSONObject;

import java.util.Collection;
import java.util.List;

/**
 * A module of plain items: each shown with its picture, name and text.
 */
public class CommonResult extends DataSetResponse {
    public List<CommonData> dataset;

    @Override
    protected Collection<? extends DataSetItem> parseDataSetItem(String uiType, JSONObject json) {
        // Returns the filled list whatever uiType and json are; it is null if dataset was never
        // set.
        return dataset;
    }

    @Override
    protected DataSetItemWrapper createWrapper(DataSetItem item) {
        // Each item is cast to CommonData; an item of any other type throws ClassCastException
        // here.
        return new DataSetItemWrapper<CommonData>((CommonData) item) {
            @Override
            public void bindView(View view, int position) {
                CommonData data = getData();
                // The cover image is loaded with default_big as its drawable resource.
                ImageLoaderUtilV2.instance.setImage((ImageView) view.findViewById(R.id.ivCover), R.drawable.default_big, data.img);
                ((TextView) view.findViewById(R.id.tvName)).setText(data.name);
                ((TextView) view.findViewById(R.id.tvDesc)).setText(data.desc);
            }
        };
    }
}
