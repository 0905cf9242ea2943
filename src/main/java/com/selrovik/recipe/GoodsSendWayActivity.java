/*
 * onFindViews parses the DispatchingData and adds one radio button per entry of ShippingTypeInfo.
 * It checks the button whose ShippingType matches the current ShippingData. On save, the checked
 * button's id is mapped back to its entry, which is stored in ShippingData, and the whole object
 * is serialized and returned.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DispatchingData;
import com.selrovik.recipe.storemanager.ShippingData;

/**
 * Picks how goods are shipped from the ways the store offers. The shipping comes and goes back as
 * JSON in the extra "data".
 */
public class GoodsSendWayActivity extends BaseActivity {
    private DispatchingData mData;

    public static void start(Context context, DispatchingData data, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("data", JsonUtil.objectToJsonString(data, DispatchingData.class));
        IntentUtil.redirectForResult(context, GoodsSendWayActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_send_way);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Kept in a field for the save listener, which writes the chosen way into this same object
        // and returns it.
        mData = JsonUtil.jsonStringToObject(getIntent().getStringExtra("data"), DispatchingData.class);
        final RadioGroup group = (RadioGroup) findViewById(R.id.send_ways);
        if (mData.ShippingTypeInfo != null) {
            for (int i = 0; i < mData.ShippingTypeInfo.size(); i++) {
                ShippingData way = mData.ShippingTypeInfo.get(i);
                RadioButton button = new RadioButton(this);
                // Ids start at 1 so they stay positive: save treats any id above 0 as a pick and
                // maps id i + 1 back to entry i. For example, the third way gets id 3 and index 2.
                button.setId(i + 1);
                // Each way is labelled with its logistics names joined by " / "; null names give
                // an empty label.
                button.setText(way.LogisticsName == null ? "" : TextUtils.join(" / ", way.LogisticsName));
                group.addView(button);
                // Matching is by ShippingType, so if two ways share a type the later one ends up
                // checked.
                if (mData.ShippingData != null && mData.ShippingData.ShippingType == way.ShippingType) {
                    group.check(i + 1);
                }
            }
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = group.getCheckedRadioButtonId();
                // RadioGroup returns -1 when nothing is checked; ShippingData then goes back as it
                // came in.
                if (checked > 0) {
                    mData.ShippingData = mData.ShippingTypeInfo.get(checked - 1);
                }
                setResult(RESULT_OK, new Intent().putExtra("data", JsonUtil.objectToJsonString(mData, DispatchingData.class)));
                finish();
            }
        });
    }
}
