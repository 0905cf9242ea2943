/*
 * Shows a refreshable list of goods from the foodie favorite list URL, with an ad carousel as the
 * list header, a cart badge in the menu, and add-to-cart and comment previews on each item.
 * FavoriteAdapter.parseItems copies the cart total and the ad list from each response into
 * activity fields. onDataLoaded then pushes them into the pager and badge before handing the
 * results to the base class. Two local broadcast receivers, registered in onInit and removed in
 * onDestroy, reload the list when a goods like changes and resync cart counts when the cart
 * changes. The badge view comes from onCreateOptionsMenu, so the receivers and onDataLoaded assume
 * the menu has been created.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.MenuItemActionView;
import com.selrovik.recipe.adapter.AdInfoPagerAdapter;
import com.selrovik.recipe.comment.CommentInputHelper;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.AdInfoData;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.shoppingcart.CartManager.GoodCellData;
import com.selrovik.recipe.shoppingcart.ShoppingCartActivity;
import com.selrovik.recipe.util.DaojiaUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.FoodieFavoriteGoodsListlayout;
import com.selrovik.recipe.widget.MessageCountView;
import com.selrovik.recipe.widget.ViewHolderUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodieFavoriteListActivity extends BaseActivity implements
        View.OnClickListener {

    private DataListLayout listLayout;
    private View headerView;
    private FavoriteAdapter adapter;
    private ViewPager pager;
    private CirclePageIndicator indicator;

    /**
     * Handed to the adapter as its request parameters and never filled in this class, so the list
     * request adds no parameters of its own.
     */
    private HashMap<String, String> requestParams = new HashMap<String, String>();
    /**
     * A per-screen CartManager used for add-to-cart calls; the cart receiver reads counts from the
     * CartManager.getInstance() singleton instead.
     */
    private CartManager cartManager;
    private MenuItemActionView cartMenuItem;
    /**
     * cartTotal and adInfos are written by parseItems from the latest response and read by
     * onDataLoaded.
     */
    private int cartTotal;
    private MessageCountView cartCountView;
    private List<AdInfoData> adInfos;

    /**
     * 收藏变化监听器
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast triggers a full reload, and the intent's contents are
            // ignored.
            listLayout.reload(true);
        }
    };

    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with a "total" extra set only the badge from it; an intent with no extras
            // counts as lacking it. Otherwise the badge and every loaded item's cart count are
            // resynced from ShoppingCartManager.
            if (intent.getExtras() == null
                    || !intent.getExtras().containsKey("total")) {
                // 更新总和
                int total = CartManager.getInstance().getCartCount();
                // Each loaded item's cart count is rebuilt from the singleton: an item whose goods
                // id has a cart cell takes that cell's mNum, otherwise 0. For example, goods 5
                // with a cell whose mNum is 2 gets a cart count of 2.
                cartCountView.setMessageCount(total);
                List<GoodsSearchResultItem> items = adapter.getDataList();
                // An empty list skips both the loop and the redraw.
                if (items.size() != 0) {
                    for (int i = 0; i < items.size(); i++) {
                        GoodCellData item = CartManager.getInstance().getGoodCell(
                                items.get(i).getGoodsId());
                        if (item != null)
                            items.get(i).setCartNum(item.mNum);
                        else
                            items.get(i).setCartNum(0);
                    }
                    adapter.notifyDataChanged();
                }
            } else {
                // The key is known to be present here, so the singleton's count is used only if
                // the "total" value is not an int.
                cartCountView.setMessageCount(intent.getIntExtra("total", CartManager.getInstance().getCartCount()));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onInit() {
        super.onInit();
        cartManager = new CartManager(this);
        setupActionBar();
        // 注册收藏变化监听器
        IntentFilter filter = new IntentFilter();
        filter.addAction("goods_like_change");
        // Both receivers go through LocalBroadcastManager, so only broadcasts sent through that
        // manager within the app reach them; onDestroy removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(favoriteReceiver, filter);
        // 注册购物车变化监听器
        IntentFilter cartFilter = new IntentFilter();
        cartFilter.addAction("shopping_cart_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(cartReceiver, cartFilter);
    }

    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView title = (TextView) inflater.inflate(
                    R.layout.actionbar_center_textview, null);
            // A fixed literal title goes on a custom centered TextView in place of the standard
            // title.
            title.setText("\u5403\u8d27\u6700\u7231");
            actionBar.setCustomView(title);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.common_white)));
            // setDisplayOptions replaces every display flag with custom-view only; the home-as-up
            // calls after it turn the back indicator on again with the custom drawable.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.btn_header_back_sec);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        listLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        ListView listView = (ListView) listLayout.getListView();
        // The ListView is given as parent only for layout params; addHeaderView attaches the
        // header above the goods rows.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.foodilefavorite_index, listView, false);
        pager = (ViewPager) headerView.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        // The header is added before any adapter is handed to listLayout, the order that older
        // ListView versions require for header views.
        listView.addHeaderView(headerView);
        listView.setDividerHeight(0);
        listView.setSelector(R.drawable.null_drawable);
        listView.setVerticalScrollBarEnabled(false);

        adapter = new FavoriteAdapter(requestParams);
        listLayout.setEmptyImage(R.drawable.no_search, 0);
        listLayout.setAdapter(adapter);
        listLayout.setRefreshEnabled(true);
        listLayout.setShowFloatView(false);
        // The first load starts here; parseItems and onDataLoaded then fill the header pager and
        // the badge from the response.
        listLayout.startLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.store_search_shoppingcar, menu);
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        // This activity handles clicks on the cart action view, and cartCountView inside it is the
        // badge that the receivers and onDataLoaded update.
        cartMenuItem = (MenuItemActionView) MenuItemCompat.getActionView(menuItem);
        cartMenuItem.setMenuItem(menuItem);
        cartMenuItem.setOnClickListener(this);
        cartCountView = (MessageCountView) cartMenuItem.findViewById(R.id.message_count);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                // The search item opens the store search screen, and every item still goes on to
                // the base handler.
                IntentUtil.redirect(this, StoreSearchAcitivty.class, false, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks from the cart action view arrive here by its view id and open the shopping
            // cart.
            case R.id.action_view_shopping_cart:
                IntentUtil.redirect(this, ShoppingCartActivity.class, false, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onInit are removed so their broadcasts stop reaching this
        // screen once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(favoriteReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartReceiver);
    }

    private class FavoriteAdapter extends DataListAdapter<GoodsSearchResultItem> {

        public FavoriteAdapter(HashMap<String, String> params) {
            // Uses the favorite list URL with requestParams and a count argument of 20.
            super(FoodieFavoriteListActivity.this, ApiUrls.getFoodieFavoriteListUrl(), params, 20);
        }

        @Override
        public View createView(ViewGroup parent, int position) {
            return LayoutInflater.from(FoodieFavoriteListActivity.this).inflate(R.layout.adapter_foodie_favoritelist, parent, false);
        }

        @SuppressWarnings("rawtypes")
        @Override
        @Nullable
        public DataListResults loadData(boolean refresh, boolean useCache) {
            return super.loadData(refresh, useCache);
        }

        @Override
        @Nullable
        protected Collection<GoodsSearchResultItem> parseItems(JSONObject json) {
            if (json != null) {
                // optInt gives 0 when CartTotalNum is missing. adInfos is replaced only when an ad
                // array is present, so earlier ads stay if a later response omits it. The base
                // class then parses the goods items from the same JSON.
                cartTotal = json.optInt("CartTotalNum");
                JSONArray ad = json.optJSONArray("ad");
                if (ad != null) {
                    adInfos = JsonUtil.jsonArrayStringToList(ad.toString(), AdInfoData.class);
                }
            }
            return super.parseItems(json);
        }

        @Override
        public void bindView(View view, final GoodsSearchResultItem data, int position, boolean lastItem) {
            TextView brandStoryMore = (TextView) ViewHolderUtil.get(view, R.id.brand_story_more);
            // 如果是第一个item，显示“品牌故事”
            if (position == 0) {
                brandStoryMore.setVisibility(View.VISIBLE);
            } else {
                brandStoryMore.setVisibility(View.GONE);
            }

            if (data != null) {
                FoodieFavoriteGoodsListlayout layout = (FoodieFavoriteGoodsListlayout) ViewHolderUtil.get(view, R.id.foodie_favorite_goods_list);
                layout.setData(data, lastItem);
                TextView dealPrice = (TextView) ViewHolderUtil.get(view, R.id.deal_price);// 售价
                TextView price = (TextView) ViewHolderUtil.get(view, R.id.price);// 原价
                LinearLayout tags = (LinearLayout) ViewHolderUtil.get(view, R.id.goods_tags); //商品标签
                // The tag row is shown only when Labels has entries, and DaojiaUtil fills it from
                // those labels.
                if (data.Labels != null && data.Labels.size() > 0) {
                    tags.setVisibility(View.VISIBLE);
                    DaojiaUtil.addGoodsTags(FoodieFavoriteListActivity.this, tags, data.Labels);
                } else {
                    tags.setVisibility(View.GONE);
                }
                dealPrice.setText(data.getDealPrice());
                price.setText(getString(R.string.raw_price, data.Price));
                ImageView deletePriceImage = (ImageView) ViewHolderUtil.get(view, R.id.price_delete);// 原价的横线
                DaojiaUtil.setOriginalPrice(FoodieFavoriteListActivity.this, price, deletePriceImage);// 设置原价样式
                // The original-price block is hidden when Price is empty, even though its text and
                // style were set just above.
                ViewHolderUtil.get(view, R.id.fl_original_price).setVisibility(
                        TextUtils.isEmpty(data.Price) ? View.GONE : View.VISIBLE);

                bindCartControls(view, data);
                bindComments(view, data);
            }
        }

        private void bindCartControls(View view, final GoodsSearchResultItem data) {
            final ProgressBar progressBar = (ProgressBar) ViewHolderUtil.get(view, R.id.add_cart_progressBar);
            final MessageCountView cartNumView = (MessageCountView) ViewHolderUtil.get(view, R.id.message_count);
            // The row badge starts from the item's stored cart count, which the cart receiver and
            // the callbacks below keep updated.
            cartNumView.setMessageCount(data.getCartNum());

            // 加入购物车的点击事件
            View btn = ViewHolderUtil.get(view, R.id.shop_cart_parent);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's isShowing flag drives the spinner: it is set here and cleared on
                    // error or when the change callback reaches this goods.
                    data.setIsShowing(true);
                    progressBar.setVisibility(data.isShowing() ? View.VISIBLE : View.GONE);
                    // Adds one unit of this goods; the listener closes over this row's data and
                    // views as they were at bind time.
                    cartManager.addToCart(data.getGoodsId(), 1, new CartManager.CartChangeListener() {

                        @Override
                        public boolean onCartError(int goodid) {
                            data.setIsShowing(false);
                            progressBar.setVisibility(data.isShowing() ? View.VISIBLE : View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onCartChanged(int goodid, int num, int total) {
                            // The menu badge takes the reported cart total whichever goods
                            // changed.
                            cartCountView.setMessageCount(total);
                            // The change may concern a goods other than the one tapped. In that
                            // case the matching item is found in the loaded list and only its data
                            // is updated, leaving this row's views alone.
                            if (goodid == data.getGoodsId()) {
                                data.setIsShowing(false);
                                progressBar.setVisibility(data.isShowing() ? View.VISIBLE : View.GONE);
                                cartNumView.setMessageCount(num);
                                data.setCartNum(num);
                            } else {
                                // indexOf compares with equals, so this probe, which carries only
                                // a goods id, relies on GoodsSearchResultItem equality matching on
                                // that id.
                                GoodsSearchResultItem item = new GoodsSearchResultItem();
                                item.setGoodsId(goodid);
                                int index = FavoriteAdapter.this.getDataList().indexOf(item);
                                GoodsSearchResultItem searchResult = FavoriteAdapter.this.getDataList().get(index);
                                searchResult.setCartNum(num);
                                searchResult.setIsShowing(false);
                            }
                            return false;
                        }

                    });
                }
            });
        }

        private void bindComments(View view, final GoodsSearchResultItem data) {
            LinearLayout commentArea = (LinearLayout) ViewHolderUtil.get(view, R.id.comment_area);// 评论区域
            LinearLayout commentLayout = (LinearLayout) ViewHolderUtil.get(view, R.id.comment_layout);// 显示评论的布局
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            // The comment area is hidden when there is no comment list, the list is empty, or the
            // total count is not positive.
            if (data.Comments == null || data.Comments.size() <= 0 || data.CmtCount <= 0) {// 如果评论为空
                commentArea.setVisibility(View.GONE);
            } else {
                int size = data.Comments.size();
                commentArea.setVisibility(View.VISIBLE);
                // Existing children are reused: the first size stay visible, the rest are hidden,
                // and missing ones are inflated and attached. For example, with 3 children and 2
                // comments the third is hidden; with 5 comments two more are added.
                int childCount = commentLayout.getChildCount();// 模拟列表的优化
                for (int i = 0; i < childCount; i++) {
                    commentLayout.getChildAt(i).setVisibility(i < size ? View.VISIBLE : View.GONE);
                }

                for (int i = childCount; i < size; i++) {
                    inflater.inflate(R.layout.simple_comment_layout, commentLayout);
                }
                int i = 0;
                Resources res = view.getResources();
                // Comments fill the children in list order, with i tracking the child index.
                for (CommentInfo d : data.Comments) {
                    View item = commentLayout.getChildAt(i);
                    TextView commentUser = (TextView) item.findViewById(R.id.comment_user);// 评论的人
                    commentUser.setTextColor(getResources().getColor(R.color.v666666));
                    commentUser.setText(res.getString(R.string.say, d.getUserName()));
                    TextView commentContent = (TextView) item.findViewById(R.id.comment_content);// 评论的内容
                    commentContent.setTextColor(getResources().getColor(R.color.v666666));
                    commentContent.setText(CommentInputHelper.getInstance().formatContent(commentContent, d.getContent()));
                    i++;
                }
                TextView morecommentView = (TextView) commentArea.findViewById(R.id.comment_more);
                morecommentView.setTextColor(getResources().getColor(R.color.v666666));
                // The more link shows only when there are more comments than are listed, for
                // example CmtCount 12 with 3 shown.
                morecommentView.setText(Html.fromHtml(getString(R.string.more_comments_with_color_num, data.CmtCount)));
                morecommentView.setVisibility(data.CmtCount > data.Comments.size() ? View.VISIBLE : View.GONE);
                // A tap anywhere in the area opens CommentActivity with the goods id, the goods
                // comment URL and type "1".
                commentArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bd = new Bundle();
                        bd.putInt("id", data.getGoodsId());
                        bd.putString("comment_url", ApiUrls.getGoodsCommentUrl());
                        bd.putString("type", "1");
                        IntentUtil.redirect(FoodieFavoriteListActivity.this, CommentActivity.class, false, bd);
                    }
                });
            }
        }

        @Override
        public void onDataLoaded(DataListResults<GoodsSearchResultItem> results, boolean fromCache) {
            // A new pager adapter is built on each load that has ads, and the dot indicator shows
            // only for more than one page; with no ads the pager keeps what it had.
            if (adInfos != null && adInfos.size() > 0) {
                AdInfoPagerAdapter adapter = new AdInfoPagerAdapter(adInfos, FoodieFavoriteListActivity.this);
                pager.setAdapter(adapter);
                indicator.setFillColor(getResources().getColor(R.color.vf5b230));
                indicator.setViewPager(pager);
                indicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
            }
            // The badge takes the cart total parsed from this response before the base class
            // handles the results.
            cartCountView.setMessageCount(cartTotal);
            super.onDataLoaded(results, fromCache);
        }
    }
}
