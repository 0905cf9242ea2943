/*
 * Shows a paged list of new goods fetched from a remote endpoint, with a carousel of ads as the
 * list header and a cart count badge in the action bar. onFindViews builds the header and the
 * adapter and starts the first load. For each response, the adapter's parseResponse copies the ad
 * list and cart total into activity fields, and onDataLoaded then pushes them into the pager, the
 * indicator and the badge. The badge is also updated by local "shopping_cart_change" broadcasts,
 * which are registered in onInit and unregistered in onDestroy.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.MenuItemActionView;
import com.selrovik.recipe.adapter.AdInfoPagerAdapter;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.AdInfoData;
import com.selrovik.recipe.data.NewsRecommendGood;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.shoppingcart.ShoppingCartActivity;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.IdentificationUserItemLayout;
import com.selrovik.recipe.widget.MessageCountView;
import com.selrovik.recipe.widget.ViewHolderUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsRecommendListActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Owns the list view, the empty hint, pull-to-refresh and paging; the adapter below is plugged
     * into it.
     */
    private DataListLayout dataListLayout;
    private MenuItemActionView cartMenuItem;
    private MessageCountView messageCount;

    private NewsGoodAdapter adapter;
    /**
     * Handed to the adapter as its request parameters; no entries are put into it in this class.
     */
    private HashMap<String,String> params = new HashMap<>();

    /**
     * Written by parseResponse and read by onDataLoaded. A response without an "ad" array leaves
     * the previous list in place.
     */
    private List<AdInfoData> adList;
    private ViewPager adPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Holds "CartTotalNum" from the latest response; optInt makes it 0 when the key is missing.
     */
    private int cartTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onInit() {
        super.onInit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // The title is a custom centered TextView on a white bar instead of the standard
            // title, so only DISPLAY_SHOW_CUSTOM is set in the display options.
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView singleTextView = (TextView) inflater.inflate(R.layout.actionbar_center_textview,null);
            singleTextView.setText(R.string.new_product);

            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.common_white)));
            actionBar.setCustomView(singleTextView);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.btn_header_back_sec);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The cart receiver is registered only when an action bar exists, and it writes to the
            // badge view created with the menu.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("shopping_cart_change");
            LocalBroadcastManager.getInstance(this).registerReceiver(cartReceiver, intentFilter);
        }
    }
    @Override
    protected void onFindViews() {
        super.onFindViews();
        dataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        ListView listView = (ListView) dataListLayout.getListView();

        // Passing listView as parent with attachToRoot false gives the header the list's layout
        // params without attaching it; addHeaderView then adds it as the first row.
        View headView = LayoutInflater.from(this).inflate(R.layout.foodilefavorite_index,listView,false);

        adPager = (ViewPager) headView.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);

        listView.addHeaderView(headView);
        // A null selector and zero divider height leave row spacing and press feedback to the item
        // layouts.
        listView.setSelector(R.drawable.null_drawable);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);

        adapter = new NewsGoodAdapter(params);
        dataListLayout.setEmptyHint(R.drawable.no_search, 0);
        dataListLayout.setAdapter(adapter);
        dataListLayout.setRefreshEnabled(true);
        dataListLayout.setShowFloatView(false);
        // Starts the first fetch, so the adapter, empty hint and refresh flag must all be set
        // before this call.
        dataListLayout.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.store_search_shoppingcar, menu);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        // The cart item uses a custom action view so it can hold the count badge. Its clicks go to
        // this activity's onClick, not to onOptionsItemSelected.
        cartMenuItem = (MenuItemActionView) MenuItemCompat.getActionView(cartItem);
        cartMenuItem.setMenuItem(cartItem);
        cartMenuItem.setOnClickListener(this);
        // messageCount stays null until the menu is created. Both the cart receiver and
        // onDataLoaded write to it.
        messageCount = (MessageCountView) cartMenuItem.findViewById(R.id.message_count);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_search:
                // After the redirect, the item still reaches super, so the base class handling for
                // other items such as home is unchanged.
                IntentUtil.redirect(this, StoreSearchAcitivty.class, false, null);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private BroadcastReceiver cartReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only refresh from the cart manager when the broadcast carries no total
            if (intent.getExtras() == null || !intent.getExtras().containsKey("total")) {
                // Broadcasts with a "total" extra set the badge from that extra below.
                int totalCount = CartManager.getInstance().getCartCount();
                messageCount.setMessageCount(totalCount);
            } else {
                // A "total" extra stored as something other than an int makes getIntExtra fall
                // back to the CartManager count.
                messageCount.setMessageCount(intent.getIntExtra("total", CartManager.getInstance().getCartCount()));
            }
        }
    };

    /**
     * Loads new goods from getNewGoodsListUrl in pages of 20, using the activity's shared params
     * map.
     */
    private class NewsGoodAdapter extends DataListAdapter<NewsRecommendGood>
    {
        private IdentificationUserItemLayout  userLayout;

        public NewsGoodAdapter(HashMap<String, String> requestParams) {
            super(NewsRecommendListActivity.this, ApiUrls.getNewGoodsListUrl(),requestParams,20);
        }
        @Override
        public View createView(ViewGroup parent, int position) {
            LayoutInflater inflater = LayoutInflater.from(NewsRecommendListActivity.this);
            return inflater.inflate(R.layout.adapter_new_goods_list, parent, false);
        }
        @Override
        @Nullable
        public DataListResults<NewsRecommendGood> fetchResults(boolean isRefresh, boolean isLoadMore) {
            // Adds nothing to the base fetch; it only re-declares the result as nullable.
            return super.fetchResults(isRefresh, isLoadMore);
        }
        @Nullable
        @Override
        protected Collection<NewsRecommendGood> parseResponse(JSONObject jsonResult) {
            if (jsonResult != null) {
                JSONArray jsonArray = jsonResult.optJSONArray("ad");
                cartTotal=jsonResult.optInt("CartTotalNum");
                if (null != jsonArray) {
                    adList = JsonUtil.jsonArrayStringToList(jsonArray.toString(), AdInfoData.class);
                }
            }
            return super.parseResponse(jsonResult);
        }
        @Override
        public void bindItem(View convertView, NewsRecommendGood data, int position, boolean selected) {
            TextView  new_product_more = (TextView) convertView.findViewById(R.id.new_product_more);
            new_product_more.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_new_product,0,0,0);
            new_product_more.setClickable(false);
            // Only the first data row shows the "new product" label, so it acts as a heading above
            // the goods. Position counts adapter items, so the list header does not shift it.
            if(position == 0)
                new_product_more.setVisibility(View.VISIBLE);
            else
                new_product_more.setVisibility(View.GONE);
            userLayout = (IdentificationUserItemLayout) ViewHolderUtil.get(convertView,R.id.identification_user);
            userLayout.bindData(data, selected,2);
        }
        @Override
        public void onDataLoaded(DataListResults<NewsRecommendGood> results, boolean isRefresh) {
            // The carousel is rebuilt only when ads exist, and each rebuild creates a new pager
            // adapter. For example, 1 ad hides the indicator, while 3 ads show it.
            if(null!=adList && adList.size()>0){
                AdInfoPagerAdapter adInfoViewPagerAdapter = new AdInfoPagerAdapter(adList,NewsRecommendListActivity.this);
                adPager.setAdapter(adInfoViewPagerAdapter);
                pageIndicator.setViewPager(adPager);
                pageIndicator.setFillColor(getResources().getColor(R.color.vf5b230));
                pageIndicator.setVisibility(adInfoViewPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
            }
            // After every load, including a refresh, the badge is reset to the server's cart
            // total.
            messageCount.setMessageCount(cartTotal);
            super.onDataLoaded(results, isRefresh);
        }
    }
    @Override
    public void onClick(View v) {
        // Only the cart action view routes clicks here.
        switch (v.getId()) {
            case R.id.action_view_shopping_cart:
                IntentUtil.redirect(this, ShoppingCartActivity.class, false, null);
                break;
        }
    }
}
