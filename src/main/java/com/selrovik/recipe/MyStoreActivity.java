/*
 * onFindViews builds a DataListAdapter on the store goods URL with the store id as StoreId, and
 * the layout then starts loading. Each parsed response may also carry a StoreInfo object, which is
 * kept in mStoreInfo. After each load, showStore shows or hides the header from it. Rows bind
 * through GoodsSearchResultItemLayout and share one CartManager, and a row tap opens
 * GoodsDetailActivity with the goods id.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.GoodsSearchResultItemLayout;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;

/**
 * A store's page: its goods and owner. The extra "id" (int) is the store's id. Each goods can be
 * put in the cart; a tap opens its page.
 */
public class MyStoreActivity extends BaseActivity {
    private DataListLayout mListLayout;
    private DataListAdapter<GoodsSearchResultItem> mAdapter;
    /**
     * One cart manager for the whole screen, handed to every row in bindView.
     */
    private CartManager mCartManager;
    /**
     * The last StoreInfo the server sent; a response without it keeps the earlier value.
     */
    private JSONObject mStoreInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mCartManager = new CartManager(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing "id" extra sends StoreId 0.
        params.put("StoreId", String.valueOf(getIntent().getIntExtra("id", 0)));
        mListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        mListLayout.setEmptyImage(0, R.string.store_not_found);
        mAdapter = new DataListAdapter<GoodsSearchResultItem>(this, UrlConfig.storeGoodsUrl(), params, 20) {
            @Override
            protected Collection<GoodsSearchResultItem> parseItems(JSONObject json) {
                // Store info comes in the same response as the goods, so it is picked out here
                // before the parent parses the items.
                if (json.has("StoreInfo")) {
                    mStoreInfo = json.optJSONObject("StoreInfo");
                }
                return super.parseItems(json);
            }

            @Override
            public View createView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(MyStoreActivity.this).inflate(R.layout.adapter_goods_search_item, parent, false);
            }

            @Override
            public void bindView(View view, GoodsSearchResultItem item, int position, boolean scrolling) {
                ((GoodsSearchResultItemLayout) view).setmShoppingCartData(mCartManager);
                ((GoodsSearchResultItemLayout) view).bindData(getDataList(), position, scrolling);
            }

            @Override
            public void onDataLoaded(DataListResults<GoodsSearchResultItem> results, boolean refresh) {
                super.onDataLoaded(results, refresh);
                // The header is refreshed after every load, first or refresh, so it follows the
                // latest StoreInfo.
                showStore();
            }
        };
        mListLayout.setAdapter(mAdapter);
        mListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", mAdapter.getDataList().get(position).getGoodsId());
                IntentUtil.redirect(MyStoreActivity.this, GoodsDetailActivity.class, false, bundle);
            }
        });
        // Loading starts only after the adapter and click listener are set, so the first page
        // reaches them.
        mListLayout.startLoading();
    }

    private void showStore() {
        // The header stays hidden until some response has carried StoreInfo.
        findViewById(R.id.store_header).setVisibility(mStoreInfo == null ? View.GONE : View.VISIBLE);
        if (mStoreInfo == null) {
            return;
        }
        // optString gives "" for a missing field, so the title, logo URL and owner name are never
        // null.
        setTitle(mStoreInfo.optString("Title"));
        ImageLoaderUtilV2.instance.setImage((ImageView) findViewById(R.id.store_logo), R.drawable.default_content_image, mStoreInfo.optString("LogoUrl"));
        ((TextView) findViewById(R.id.store_title)).setText(mStoreInfo.optString("Title"));
        ((TextView) findViewById(R.id.store_owner)).setText(getString(R.string.store_owner, mStoreInfo.optString("UserName")));
    }
}
