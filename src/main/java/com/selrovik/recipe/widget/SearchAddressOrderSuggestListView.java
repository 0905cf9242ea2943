package com.selrovik.recipe.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.LocationData;

/**
 * Places for an order's address; the one picked goes back to the screen's caller as JSON in
 * "data_key".
 */
public class SearchAddressOrderSuggestListView extends SearchAddressSuggestListView {

    public SearchAddressOrderSuggestListView(Context context) {
        super(context);
    }

    public SearchAddressOrderSuggestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPick(LocationData data) {
        Activity activity = (Activity) getContext();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("data_key",
                JsonUtil.objectToJsonString(data, LocationData.class)));
        activity.finish();
    }
}
