/*
 * Paged goods list whose request parameters and endpoint depend on the launching extras, with a
 * search box and a cart badge in the menu. onInit builds mParams from login data, location and the
 * type, goodsIds or orderSn extras, and picks mApiUrl; onFindViews then creates the adapter from
 * both, so onInit has to run first. Submitting a search adds "Keyword", switches to the search
 * endpoint and reloads the list. Item layouts report cart changes to a listener that updates the
 * badge and broadcasts the new total; the receiver skips those broadcasts and otherwise recomputes
 * the badge and per-item counts from the CartManager singleton.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.widget.MenuItemActionView;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.db.SearchHistoryDao;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.shoppingcart.CartManager.GoodCellData;
import com.selrovik.recipe.shoppingcart.ShoppingCartActivity;
import com.selrovik.recipe.util.DaoJiaLocationData;
import com.selrovik.recipe.util.LoginUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.GoodsSearchResultItemLayout;
import com.selrovik.recipe.widget.MessageCountView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class DailyFirstGoodsActivity extends BaseActivity implements SearchView.OnCloseListener,
        SearchView.OnQueryTextListener, View.OnClickListener {

    private DataListLayout mListLayout;
    private MenuItemActionView mCartView;
    /**
     * Request parameters filled in onInit and extended with "Keyword" on search; they are passed
     * to the adapter.
     */
    private HashMap<String, String> mParams = new HashMap<String, String>();
    private GoodsSearchAdapter mAdapter;
    private MessageCountView mMessageCountView;
    private CartManager mCartData;

    /**
     * Set from "CartTotalNum" while a page is parsed and shown on the badge once that page's
     * results arrive.
     */
    private int mCartTotal;
    private String mShopTitle;
    private String mApiUrl;//请求的数据接口地址
    private String mCategory;
    private String mType;
    private String mGoodsIds;
    private String mOrderSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Login parameters are added first; the location and type entries below are put into the
        // same map.
        LoginUtil.fillLoginParams(DailyFirstGoodsActivity.this, mParams);
        mCartData = new CartManager(DailyFirstGoodsActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("shopping_cart_change");
        // Registered here and unregistered in onDestroy, so cart broadcasts are received for the
        // activity's whole lifetime.
        LocalBroadcastManager.getInstance(DailyFirstGoodsActivity.this).registerReceiver(mCartReceiver, filter);

        // An empty latitude or longitude is sent as "0".
        String lat = !TextUtils.isEmpty(DaoJiaLocationData.getInstance().getLat()) ? DaoJiaLocationData.getInstance().getLat() : "0";
        String lng = !TextUtils.isEmpty(DaoJiaLocationData.getInstance().getLng()) ? DaoJiaLocationData.getInstance().getLng() : "0";
        mParams.put("Latitude", lat);
        mParams.put("Longitude", lng);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mType = bundle.getString("type");
            mGoodsIds = bundle.getString("goodsIds");
            mOrderSn = bundle.getString("orderSn");
            mParams.put("type",mType);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // "new" and "fast" clear the title and use the daily goods endpoint, "bbs" uses the
            // bbs endpoint, and a missing type also falls back to the daily goods endpoint.
            if (mType != null) {
                if("new".equals(mType)) {
                    actionBar.setTitle("");
                    mApiUrl = ApiUrls.getDailyGoodsUrl();
                }else if("fast".equals(mType)) {
                    actionBar.setTitle("");
                    mApiUrl = ApiUrls.getDailyGoodsUrl();
                }else if("bbs".equals(mType)) {
                    mCategory = getString(R.string.goods);
                    // goodsIds takes precedence: when both extras are present only "goodsIds" is
                    // sent, and the title is set only in that case.
                    if(mGoodsIds != null) {
                        mParams.put("goodsIds", mGoodsIds);
                        actionBar.setTitle(getString(R.string.goods));
                    }else if(mOrderSn != null) {
                        mParams.put("orderSn", mOrderSn);
                    }
                    mApiUrl = ApiUrls.getBbsGoodsUrl();
                }
            } else {
                mApiUrl = ApiUrls.getDailyGoodsUrl();
            }

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.store_search, menu);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        ((ImageView) mSearchView.findViewById(R.id.search_button)).setImageResource(R.drawable.btn_header_searchbtn);

        // The search view requests focus as soon as the menu is built.
        mSearchView.requestFocusFromTouch();
        mSearchView.setOnCloseListener(this);

        MenuItem cartItem = menu.findItem(R.id.action_cart);
        mCartView = (MenuItemActionView) MenuItemCompat.getActionView(cartItem);
        mCartView.setMenuItem(cartItem);
        // Clicks on the cart view are routed to this activity's onClick.
        mCartView.setOnClickListener(this);

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_goods));
        mMessageCountView = (MessageCountView) mCartView.findViewById(R.id.message_count);

        // Expanding the search hides the cart view; onClose makes it visible again.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCartView.setVisibility(View.GONE);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        // The adapter is built with the mApiUrl chosen in onInit and a page size of 20.
        mAdapter = new GoodsSearchAdapter(mParams);
        mListLayout.setEmptyImage(R.drawable.no_search, 0);
        mListLayout.setAdapter(mAdapter);
        ListView listView = (ListView) mListLayout.getListView();
        listView.setDivider(getResources().getDrawable(R.color.common_line_color));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip_6));
        listView.setSelector(R.drawable.null_drawable);
        listView.setVerticalScrollBarEnabled(false);
        mListLayout.setRefreshEnabled(true);
        mListLayout.setShowFloatView(false);
        // Starts the first page load as soon as the list is configured.
        mListLayout.startLoading();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(DailyFirstGoodsActivity.this).unregisterReceiver(mCartReceiver);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this id opens the shopping cart; clicks on any other view are ignored.
            case R.id.action_view_shopping_cart:
                IntentUtil.redirect(DailyFirstGoodsActivity.this, ShoppingCartActivity.class, false, null);
                break;
        }
    }

    @Override
    public boolean onClose() {
        mCartView.setVisibility(View.VISIBLE);
        // Returning false lets the SearchView carry out its own close handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        // "Keyword" is set even for an empty query, but only a non-empty one is written to the
        // search history, 100 ms later on the list layout's queue.
        mParams.put("Keyword", query);
        if (!TextUtils.isEmpty(query)) {
            mListLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchHistoryDao searchHistoryDao = new SearchHistoryDao(DailyFirstGoodsActivity.this, "hd_recipe_search_goods_history");
                    searchHistoryDao.addKeyword(query);
                }
            }, 100);
        }
        // After a search, this load and every later reload use the search endpoint.
        mApiUrl = ApiUrls.getGoodsSearchUrl();
        mAdapter.setUrl(mApiUrl);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The query becomes the title until a parsed page with a non-empty "Title" replaces
            // it.
            actionBar.setTitle(query);
        }
        mListLayout.reload();
        // Returning false leaves the submit action to the SearchView's default handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    private BroadcastReceiver mCartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // broadcasts carrying a total come from the item listener, which already updated the count
            if(intent.getExtras() != null && intent.getExtras().containsKey("total")) {
                return;
            }
            // The badge and item counts are rebuilt from the CartManager singleton rather than
            // from the broadcast.
            int total = CartManager.getInstance().getCartCount();
            mMessageCountView.setMessageCount(total);
            List<GoodsSearchResultItem> items = mAdapter.getDataList();
            // Each loaded item takes its count from the cart cell for its numeric goods id, or 0
            // if the cart has none; for example, goods id "42" with a cell holding 3 is shown as
            // 3.
            if(items.size() != 0) {
                for (int i = 0; i < items.size(); i++) {
                    GoodCellData goodCellData = CartManager.getInstance().getGoodCell(Integer.valueOf(items.get(i).getGoodsId()));
                    if(goodCellData != null) {
                        items.get(i).setCartNum(goodCellData.mNum);
                    }else {
                        items.get(i).setCartNum(0);
                    }
                }
                // The adapter is notified only when at least one item was updated.
                mAdapter.notifyDataChanged();
            }
        }
    };

    private class GoodsSearchAdapter extends DataListAdapter<GoodsSearchResultItem> {
        public GoodsSearchAdapter(HashMap<String, String> params) {
            super(DailyFirstGoodsActivity.this, mApiUrl, params, 20);
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(DailyFirstGoodsActivity.this).inflate(R.layout.adapter_goods_search_item, parent, false);
        }

        @Nullable
        @Override
        public DataListResults loadData(boolean renew, boolean clearEmpty) {
            return super.loadData(renew, clearEmpty);
        }

        @Nullable
        @Override
        protected Collection<GoodsSearchResultItem> parseItems(JSONObject json) {
            // A missing "CartTotalNum" yields 0, which the next onLoadResults puts on the badge.
            mCartTotal = json.optInt("CartTotalNum");
            mShopTitle = json.optString("Title");
            if(!TextUtils.isEmpty(mShopTitle)) {
                // The title change goes through runOnUiThread so the action bar is touched on the
                // main thread, whatever thread runs the parse.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.setTitle(mShopTitle);
                        }
                    }
                });
            }
            return super.parseItems(json);
        }

        @Override
        public void bindView(View view, GoodsSearchResultItem item, int type, boolean hasFinished) {
            ((GoodsSearchResultItemLayout) view).setmShoppingCartData(mCartData);
            ((GoodsSearchResultItemLayout) view).setmAddShoppingCartListener(new CartManager.CartChangeListener() {
                @Override
                public boolean onCartChanged(int spuId, int oper, int cartTotal) {
                    mMessageCountView.setMessageCount(cartTotal);
                    Intent intent = new Intent();
                    intent.putExtra("total", cartTotal);
                    intent.setAction("shopping_cart_change");
                    LocalBroadcastManager.getInstance(DailyFirstGoodsActivity.this).sendBroadcast(intent);
                    return false;
                }

                @Override
                public boolean onItemChanged(int spuId) {
                    // Item-level changes are not handled here; the method just returns false.
                    return false;
                }
            });
            ((GoodsSearchResultItemLayout) view).bindData(getDataList(), type, hasFinished);
        }

        @Override
        public void onLoadResults(DataListResults<GoodsSearchResultItem> dataListResults, boolean append) {
            // The badge is set from the total parsed for this page before the results are handed
            // to the list.
            mMessageCountView.setMessageCount(mCartTotal);
            super.onLoadResults(dataListResults, append);
        }
    }
}
