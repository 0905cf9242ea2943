/*
 * Keeps one params map whose Keyword entry is replaced on each submitted query, after which the
 * list layout reloads from the goods search API. Every row receives the same CartManager so it can
 * put its goods in the cart.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.GoodsSearchResultItemLayout;

import java.util.HashMap;

/**
 * Searches the store's goods by keyword; each goods found can be put in the cart.
 */
public class StoreSearchAcitivty extends BaseActivity implements SearchView.OnQueryTextListener {
    /**
     * Given to the adapter when it is created and updated in place on each submit, just before the
     * list reloads.
     */
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private DataListLayout mListLayout;
    private CartManager mCartManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Created before the adapter because bindView hands this one instance to every row.
        mCartManager = new CartManager(this);
        mListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        mListLayout.setEmptyImage(R.drawable.no_search, 0);
        mListLayout.setAdapter(new DataListAdapter<GoodsSearchResultItem>(this, ApiUrls.getGoodsSearchUrl(), mParams, 20) {
            @Override
            public View createView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(StoreSearchAcitivty.this).inflate(R.layout.adapter_goods_search_item, parent, false);
            }

            @Override
            public void bindView(View view, GoodsSearchResultItem item, int position, boolean scrolling) {
                ((GoodsSearchResultItemLayout) view).setmShoppingCartData(mCartManager);
                ((GoodsSearchResultItemLayout) view).bindData(getDataList(), position, scrolling);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Opens with the search field already expanded.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_goods));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Blank or whitespace-only queries are ignored; others are trimmed, so "  egg " searches
        // for "egg".
        if (!TextUtils.isEmpty(query.trim())) {
            mParams.put("Keyword", query.trim());
            mListLayout.reload();
        }
        // Returning false leaves SearchView to its default handling of the submit.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone never searches; only a submit does.
        return false;
    }
}
