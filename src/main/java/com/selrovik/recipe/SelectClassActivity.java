/*
 * Lists goods categories from the server in a plain ListView and acts on the one tapped. start
 * picks the mode. A negative request code opens the screen plainly, and a tap opens
 * GoodsAddActivity for that category. A non-negative code opens it for a result, and a tap returns
 * the category. The screen finishes after either.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.adapter.GoodsTypeAdapter;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.GoodsTypeData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks the category of goods. Opened for a result, it returns the category as the Serializable
 * extra "data"; opened with request code -1, it goes on to add goods of that category.
 */
public class SelectClassActivity extends BaseActivity {
    /**
     * Read from the extra and -1 when it's missing, so a launch without it behaves as the
     * add-goods mode.
     */
    private int mRequestCode;
    private ListView mListView;

    public static void start(Context context, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        // Negative codes aren't used for a for-result start, since startActivityForResult with a
        // negative code returns no result.
        if (requestCode < 0) {
            IntentUtil.redirect(context, SelectClassActivity.class, false, bundle);
        } else {
            IntentUtil.redirectForResult(context, SelectClassActivity.class, false, bundle, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is the whole content view; setContentView(View) still runs the hook chain.
        mListView = new ListView(this);
        setContentView(mListView);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mRequestCode = getIntent().getIntExtra("requestCode", -1);
        // Cache off, and stopped with the screen. On a non-200 answer the list stays empty.
        simpleRequest(UrlConfig.goodsCateListUrl(), new HashMap<String, String>(), new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    return;
                }
                // A missing "CateList" parses as an empty array, giving an empty list.
                final ArrayList<GoodsTypeData> types = JsonUtil.jsonArrayStringToList(result.optString("CateList", "[]"), GoodsTypeData.class);
                GoodsTypeAdapter adapter = new GoodsTypeAdapter(SelectClassActivity.this, types);
                adapter.setOnTypeSelectListener(new GoodsTypeAdapter.OnTypeSelectListener() {
                    @Override
                    public void onTypeSelect(int position) {
                        // The listener reads the same list the adapter shows, so the positions
                        // match.
                        pick(types.get(position));
                    }
                });
                mListView.setAdapter(adapter);
            }
        }, false, true);
    }

    private void pick(GoodsTypeData type) {
        if (mRequestCode < 0) {
            GoodsAddActivity.start2(this, type, 0);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("data", type));
        }
        finish();
    }
}
