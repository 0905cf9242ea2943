/*
 * A ListView built in code is the whole screen. The search view in the options menu sends each
 * non-blank submitted query as "keyword". On status 200 the results replace mOrders, and the
 * adapter is refilled with one text row per order. A row's position indexes mOrders, so tapping a
 * row opens StoreOrderDetailActivity with that order's number.
 */
package com.selrovik.recipe.storemanager;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.UrlConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Finds the seller's orders by order number, buyer or mobile; a found order opens its detail.
 */
public class StoreOrderSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Replaced whole by each search and filled in the same order as the adapter rows, so a row's
     * position is its order's index.
     */
    private List<StoreOrder> mOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new ListView(this);
        setContentView(mListView);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreOrderDetailActivity.start(StoreOrderSearchActivity.this, mOrders.get(position).OrderSn);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Expands the search field at once instead of showing only the icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_order_hint));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A blank or all-space query sends no request.
        if (TextUtils.isEmpty(query.trim())) {
            return false;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", query.trim());
        simpleRequest(UrlConfig.storeOrderSearchUrl(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    return;
                }
                // A missing "items" key parses as an empty array, so the list is emptied rather
                // than kept.
                mOrders = JsonUtil.jsonArrayStringToList(result.optString("items", "[]"), StoreOrder.class);
                mAdapter.clear();
                for (StoreOrder order : mOrders) {
                    mAdapter.add(getString(R.string.store_order_row, order.OrderSn, order.Consignee));
                }
            }
        }, false, true);
        // Returning false leaves the SearchView's own submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone never searches; only a submit does.
        return false;
    }
}
