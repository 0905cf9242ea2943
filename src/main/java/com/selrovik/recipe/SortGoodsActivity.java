/*
 * Loads the goods list into mGoods, shows each goods by title, and lets taps reorder it in place;
 * save then joins the current order into one GoodsIds string and posts it. mGoods is the one
 * shared list: the loader refills it, the click listener reorders it and save reads it, with each
 * change followed by notifyDataSetChanged so the rows follow.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.GoodsManagerItemData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Orders the seller's goods on sale as buyers see them: a tap moves goods one place up; saving
 * sends the order (GoodsIds, comma-separated) and reloads the goods manager.
 */
public class SortGoodsActivity extends BaseActivity {
    /**
     * Handed to the ArrayAdapter as its backing list, so edits here appear in the rows once the
     * adapter is notified.
     */
    private final ArrayList<GoodsManagerItemData> mGoods = new ArrayList<GoodsManagerItemData>();
    private ArrayAdapter<GoodsManagerItemData> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_goods);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        ListView listView = (ListView) findViewById(R.id.sort_list);
        mAdapter = new ArrayAdapter<GoodsManagerItemData>(this, android.R.layout.simple_list_item_1, mGoods) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 yields a TextView; its text is replaced with the Title
                // instead of the item's toString.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).Title);
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The top row has nowhere to move, so position 0 is ignored.
                if (position > 0) {
                    // remove returns the tapped goods, which is reinserted one place higher: with
                    // A, B, C a tap on C at position 2 gives A, C, B.
                    mGoods.add(position - 1, mGoods.remove(position));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CateId", "0");
        params.put("Status", "1");
        simpleRequest(UrlConfig.goodsManagerListUrl(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status == 200) {
                    // Clearing first makes a reload replace the list instead of appending to it; a
                    // missing "dataset" parses as an empty array.
                    mGoods.clear();
                    mGoods.addAll(JsonUtil.jsonArrayStringToList(result.optString("dataset", "[]"), GoodsManagerItemData.class));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, false, true);
    }

    private void save() {
        StringBuilder ids = new StringBuilder();
        for (GoodsManagerItemData goods : mGoods) {
            // The comma goes before every id but the first: ids 7, 3, 9 give "7,3,9", and an empty
            // list gives an empty string.
            ids.append(ids.length() == 0 ? "" : ",").append(goods.GoodsId);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("GoodsIds", ids.toString());
        commitChange(UrlConfig.goodsSortUrl(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                // On any other status the screen stays open with the new order unsaved.
                if (status == 200) {
                    sendBroadcast(new android.content.Intent("action_resume"));
                    finish();
                }
            }
        });
    }
}
