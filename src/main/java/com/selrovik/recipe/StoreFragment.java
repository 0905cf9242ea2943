/*
 * Runs the store tab: a paged goods list under a header of ads, tags and featured goods, plus a
 * category row, a location label and a cart badge. Each list request first waits on a shared lock
 * until a location fix arrives, a five-second timeout fires, or the fragment is destroyed; each of
 * these paths sets isLocateFinish and wakes the waiters, and the stored coordinates are then added
 * to the request parameters. parseResponse stores header sections and categories in fields, and
 * onDataReady pushes them into the views. Area-edit and cart broadcasts refresh the list or the
 * badge, and a popup choice changes RecommendType and reloads.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.widget.RoundImageView;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.AdInfoData;
import com.selrovik.recipe.data.BrandStore;
import com.selrovik.recipe.data.CateList;
import com.selrovik.recipe.data.DailyFirstGoods;
import com.selrovik.recipe.data.DailySpecialGoods;
import com.selrovik.recipe.data.FoodieFavoriteGoods;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.data.LocationData;
import com.selrovik.recipe.data.NewsRecommendGood;
import com.selrovik.recipe.data.OneHourGoods;
import com.selrovik.recipe.data.StoreHeaderTags;
import com.selrovik.recipe.data.StoreIndexHeaderData;
import com.selrovik.recipe.home.HomeChildFragment;
import com.selrovik.recipe.home.RecommendItem;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.shoppingcart.ShoppingCartActivity;
import com.selrovik.recipe.util.DaoJiaLocationData;
import com.selrovik.recipe.util.DaojiaUtil;
import com.selrovik.recipe.util.LocationHelper;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.GoodsRecommendLayout;
import com.selrovik.recipe.widget.MessageCountView;
import com.selrovik.recipe.widget.RecommendOptionsView;
import com.selrovik.recipe.widget.RecommendPopupWindow;
import com.selrovik.recipe.widget.StoreFragmentHeader;
import com.selrovik.recipe.widget.ViewFinder;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the top bar and as the item listener of the recommend
 * popup.
 */
public class StoreFragment extends HomeChildFragment implements View.OnClickListener, RecommendOptionsView.OnItemClickListener {
    //tools
    private static final Object SYNOBJECT = new Object();
    /**
     * The adapter is built with this same map, so later puts of RecommendType, Longitude and
     * Latitude reach every later request, and earlier values stay until overwritten.
     */
    private HashMap<String, String> mRequestParams = new HashMap<>();
    private RecommendPopupWindow mRecommendPopWindow;
    private StoreFragmentHeader mHeaderView;
    /**
     * Filled section by section in parseResponse and handed to the header view in onDataReady.
     */
    private StoreIndexHeaderData mStoreHeaderData = new StoreIndexHeaderData();
    private LocationHelper mLocationHelper;
    private LocationBroadcastReceiver mLocationReceiver = new LocationBroadcastReceiver();
    /**
     * Cache of built RecommendItem objects keyed by list position; guarded by its own monitor
     * because requestData clears it while bindView reads and fills it.
     */
    private SparseArray<RecommendItem> mRecommendItemList = new SparseArray<>();
    /**
     * Only posts the location timeout; its pending work is removed in onDestroy.
     */
    private Handler mLocationHandler = new Handler();
    //views
    private DataListLayout mDataListLayout;
    private View mConvertView;
    private LinearLayout cateList;
    private View catelistItem;
    private MessageCountView shoppingCartNum;
    private RelativeLayout shopingCartContainer;
    private TextView searchTv;
    private ListView listView;
    private TextView locateRecommendTv;
    private TextView locateTv;
    //bean
    private String[] recommendOptions;
    /**
     * Suffix stripped from the end of a located city name before it is shown.
     */
    private String city = "市";
    /**
     * Appended when a city name is cut to two characters.
     */
    private String more = "...";
    /**
     * Read and written only while holding SYNOBJECT; once true, requestData no longer waits.
     */
    private boolean isLocateFinish;
    /**
     * Set when a popup option is picked, so the next refreshed load scrolls to the first goods
     * row.
     */
    private boolean isGoFirst;
    /**
     * Cart total from the latest response, shown on the badge in onDataReady.
     */
    int cartTotalNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cart receiver goes through LocalBroadcastManager and is unregistered in onDetach, so it
        // only hears broadcasts sent inside this app process.
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("shopping_cart_change");
        localFilter.addAction("shopping_cart_refresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCartChangeReceiver, localFilter);
    }

    @Override
    protected void onInit() {
        super.onInit();
        IntentFilter filter = new IntentFilter();
        // The category is this class's name, the same string onClick passes as "key" to the
        // address search screen.
        filter.addCategory(this.getClass().getName());
        filter.addAction("action_area_edit");
        getActivity().registerReceiver(mLocationReceiver, filter);
        // Loaded before the views are bound because onFindViews shows entry 0 and the popup shows
        // the whole array.
        recommendOptions = getResources().getStringArray(R.array.recommend_options);
        initBDLocation();
    }

    /**
     * Starts a location request and arms a five-second fallback, so list loading never waits on
     * location for longer than that.
     */
    private void initBDLocation() {
        mLocationHelper = new LocationHelper(getActivity(), new LocationResultListener());
        mLocationHelper.startLocation();
        mLocationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Takes the lock so only one of the timeout, the location callback and onDestroy
                // marks locating finished and wakes the waiters.
                synchronized (SYNOBJECT) {
                    if (!isLocateFinish) {
                        isLocateFinish = true;
                        // Locating is stopped here so a late fix does not keep the location
                        // service running after the timeout.
                        mLocationHelper.stopLocation();
                        if (!TextUtils.isEmpty(DaoJiaLocationData.getInstance().getCity())) {
                            String city = DaoJiaLocationData.getInstance().getCity();
                            // Example: a four-character name ending in the suffix has it at index
                            // 3, so the first three characters are kept and, with length 3, not
                            // cut further; a one-character name plus suffix gives index 1 and
                            // keeps the suffix.
                            int i = city.lastIndexOf(StoreFragment.this.city);
                            if (i > 1) {
                                city = city.substring(0, i);
                            }
                            // Names longer than three characters become their first two characters
                            // plus "...", so a five-character name shows as two characters and the
                            // ellipsis.
                            if (city.length() > 3) {
                                city = city.substring(0, 2).concat(more);
                            }
                            // getResources throws when the fragment is not attached, so label
                            // updates are skipped after detach.
                            if (isAdded()) {
                                locateTv.setText(getResources().getString(R.string.locating, city));
                            }
                        } else {
                            if (isAdded()) {
                                // No city known yet, so the label falls back to the default
                                // locating text.
                                locateTv.setText(getResources().getString(R.string.locating_defoult));
                            }
                        }
                        // Wakes every thread blocked in requestData; the flag set above keeps the
                        // wait loop from waiting again.
                        SYNOBJECT.notifyAll();
                    }
                }
            }
        }, 5 * 1000);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mConvertView = inflater.inflate(R.layout.fragment_store, container, false);
        return mConvertView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        searchTv = (TextView) mConvertView.findViewById(R.id.goods_bar_search);
        shoppingCartNum = (MessageCountView) mConvertView.findViewById(R.id.shoppingCartNum);
        shopingCartContainer = (RelativeLayout) mConvertView.findViewById(R.id.shopingCartContainer);
        shopingCartContainer.setOnClickListener(this);
        View topBar = mConvertView.findViewById(R.id.bar);
        // Pushes the top bar down by the status bar height so its content sits below the status
        // bar.
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
        layoutParam.topMargin = RecipeApplication.getStatusBarHeight();
        locateRecommendTv = (TextView) mConvertView.findViewById(R.id.locate_recommend);
        // The label starts on the first recommend option, matching a request with no RecommendType
        // set.
        locateRecommendTv.setText(recommendOptions[0]);
        locateTv = (TextView) mConvertView.findViewById(R.id.location_tv);
        catelistItem = mConvertView.findViewById(R.id.catelist_item);
        cateList = (LinearLayout) mConvertView.findViewById(R.id.cate_list);
        mDataListLayout = (DataListLayout) mConvertView.findViewById(R.id.data_list_layout);
        listView = (ListView) mDataListLayout.getListView();
        // The header is added as the list's first row, so goods rows start at list position 1.
        mHeaderView = (StoreFragmentHeader) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_store_header_layout, listView, false);
        listView.addHeaderView(mHeaderView);
        listView.setDivider(getResources().getDrawable(R.color.common_line_color));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip_6));
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.null_drawable);
        // Sent with every goods request to identify the device.
        mRequestParams.put("uuid", PhoneInfoUtil.md5Uuid(getActivity()));
        GoodsListAdapter adapter = new GoodsListAdapter(mRequestParams);
        mDataListLayout.setAdapter(adapter);
        // Starts the first load; requestData holds each request until locating has finished or
        // timed out.
        mDataListLayout.loadData();

    }


    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        searchTv.setOnClickListener(this);
        locateTv.setOnClickListener(this);
        locateRecommendTv.setOnClickListener(this);
    }

    @Override
    protected void refresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_tv: {
                Bundle bundle = new Bundle();
                // Lets the address screen address its result to this fragment's location receiver,
                // whose filter uses the same class name as a category.
                bundle.putString("key", getClass().getName());
                IntentUtil.redirect(getActivity(), SearchAddressActivity.class, false, bundle);
                break;
            }
            case R.id.goods_bar_search: {
                IntentUtil.redirect(getActivity(), StoreSearchAcitivty.class, false, null);
                break;
            }
            case R.id.locate_recommend: {
                // Built lazily on first tap and sized to the tapped label's width, then reused for
                // later taps.
                if (mRecommendPopWindow == null) {
                    mRecommendPopWindow = new RecommendPopupWindow(getActivity(), v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRecommendPopWindow.setOnItemClickListener(this);
                }
                mRecommendPopWindow.show(v, recommendOptions);
                break;
            }
            case R.id.shopingCartContainer:
                IntentUtil.redirect(getActivity(), ShoppingCartActivity.class, false, null);
                break;
        }
    }

    @Override
    public void onItemClicked(View v, int position) {
        // The popup position becomes the RecommendType value for all following requests, for
        // example position 2 sends "2".
        mRequestParams.put("RecommendType", "" + position);
        isGoFirst = true;
        mDataListLayout.refresh();
    }

    @Override
    public void onDestroy() {
        // The null check plus clearing the field keeps unregisterReceiver from being called twice
        // for the same receiver.
        if (mLocationReceiver != null) {
            getActivity().unregisterReceiver(mLocationReceiver);
            mLocationReceiver = null;
        }
        mLocationHelper.stopLocation();
        // Drops the pending timeout so it cannot run against a destroyed fragment.
        mLocationHandler.removeCallbacksAndMessages(null);
        synchronized (SYNOBJECT) {
            // Marks locating finished and wakes any request still blocked in requestData, so it
            // can return instead of waiting forever.
            isLocateFinish = true;
            SYNOBJECT.notifyAll();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stops location updates whenever the fragment leaves the screen.
        mLocationHelper.stopLocation();
        super.onStop();
    }

    /**
     * Receives the edited area from the address screen and makes it the current location.
     */
    class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jsonString = intent.getStringExtra("data_key");
            // The extra is JSON; when it parses, its coordinates, city and address replace the
            // shared location data.
            LocationData data = JsonUtil.jsonStringToObject(jsonString, LocationData.class);
            if (data != null) {
                DaoJiaLocationData.getInstance().setLat(data.getLatintude());
                DaoJiaLocationData.getInstance().setLng(data.getLongitude());
                DaoJiaLocationData.getInstance().fillData(data.getLatintude(),
                        data.getLongitude(), data.getCity(), data.getIndexAddress());
            }
            if (!TextUtils.isEmpty(DaoJiaLocationData.getInstance().getCity())) {
                String city = DaoJiaLocationData.getInstance().getCity();
                int i = city.lastIndexOf(StoreFragment.this.city);
                if (i > 1) {
                    city = city.substring(0, i);
                }
                if (city.length() > 3) {
                    city = city.substring(0, 2).concat(more);
                }
                if (isAdded()) {
                    locateTv.setText(getResources().getString(R.string.locating, city));
                }
            } else {
                if (isAdded()) {
                    locateTv.setText(getResources().getString(R.string.locating_defoult));
                }
            }
            // Reloads the list so the next request carries the newly chosen coordinates.
            mDataListLayout.refresh();
        }
    }

    /**
     * Keeps the cart badge in step with cart broadcasts, or reloads the list on a refresh action.
     */
    private BroadcastReceiver mCartChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh action only reloads the list; the badge is then set from CartTotalNum in
            // onDataReady.
            if (intent.getAction().equals("shopping_cart_refresh")) {
                mDataListLayout.refresh();
                return;
            }
            // -1 marks a broadcast without a "total" extra; a given total is shown directly.
            int sum = intent.getIntExtra("total", -1);
            if (sum != -1) {
                shoppingCartNum.setMessageCount(sum);
            } else {
                boolean isPlus = intent.getBooleanExtra("addToShoppingCart", false);
                if (isPlus == true) {
                    // No increment when the badge shows the overflow text or is empty, since
                    // neither parses as a number.
                    if (shoppingCartNum.getText().toString().contains(getResources().getString(R.string.max_shopping_plus)) || TextUtils.isEmpty(shoppingCartNum.getText())) {
                        return;
                    }
                    // Example: badge "4" becomes 5 after one add.
                    int startNum = Integer.parseInt(shoppingCartNum.getText().toString());
                    int resultNum = startNum + 1;
                    shoppingCartNum.setMessageCount(resultNum);
                } else {
                    // A change that is not an add takes the count held by CartManager.
                    int result = CartManager.getInstance().getCartCount();
                    shoppingCartNum.setMessageCount(result);
                }
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCartChangeReceiver);
    }

    /**
     * Loads pages of goods from the goods list URL and fills the header, category row and cart
     * badge from each response.
     */
    private class GoodsListAdapter extends PagedListAdapter<GoodsSearchResultItem> {
        private List<CateList> cateLists;

        public GoodsListAdapter(HashMap<String, String> requestParams) {
            // Shares the fragment's parameter map, so the fragment's puts change what later pages
            // request.
            super(getActivity(), AppConfig.getGoodsListUrl(), requestParams, 20);
        }

        @Nullable
        @Override
        public DataListResults<GoodsSearchResultItem> requestData(boolean refresh, boolean wrap) {
            // A refresh starts from the first row again, so cached recommend items for old
            // positions are dropped.
            if (refresh) {
                synchronized (mRecommendItemList) {
                    mRecommendItemList.clear();
                }
            }
            // wait until locating has finished or timed out
            synchronized (SYNOBJECT) {
                try {
                    // The loop re-checks the flag after every wakeup, so a wakeup that comes
                    // before locating is finished blocks again.
                    while (!isLocateFinish) {
                        SYNOBJECT.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted wait gives up this load and returns no results.
                    return null;
                }
            }
            // Coordinates are only added once some location is known; otherwise any values from an
            // earlier request stay in the map.
            if (!DaoJiaLocationData.getInstance().isEmpty()) {
                mRequestParams.put("Longitude", "" + DaoJiaLocationData.getInstance().getLng());
                mRequestParams.put("Latitude", "" + DaoJiaLocationData.getInstance().getLat());
            }
            return super.requestData(refresh, wrap);
        }

        @Nullable
        @Override
        protected Collection<GoodsSearchResultItem> parseResponse(JSONObject response) {
            if (response != null) {
                // optJSONArray and optJSONObject return null for absent or wrongly typed keys,
                // which selects the null branches below.
                JSONArray cate = response.optJSONArray("CateList");
                JSONArray ad = response.optJSONArray("ad");
                JSONArray tags = response.optJSONArray("tags");
                JSONObject dailySpecialGoods = response.optJSONObject("DailySpecialGoods");
                JSONObject dailyFirstGoods = response.optJSONObject("DailyFirstGoods");
                JSONObject oneHourGoods = response.optJSONObject("OneHourGoods");
                JSONArray foodieFavoriteGoods = response.optJSONArray("FoodieFavoriteGoods");
                JSONObject brandStore = response.optJSONObject("BrandStore");
                JSONObject newsRecommendGood = response.optJSONObject("NewsRecommendGood");
                // optInt yields 0 when the key is missing, so a response without it shows an empty
                // cart count.
                cartTotalNum = response.optInt("CartTotalNum");
                if (cate != null) {
                    // cateLists is only replaced when the response has CateList; otherwise the
                    // previous list is kept and drawn again.
                    cateLists = JsonUtil.jsonArrayStringToList(cate.toString(), CateList.class);
                }
                if (ad != null) {
                    List<AdInfoData> adInfoDatas = JsonUtil.jsonArrayStringToList(ad.toString(), AdInfoData.class);
                    mStoreHeaderData.setAds(adInfoDatas);
                } else {
                    // Each header section is set to null when missing, so no section from an
                    // earlier response stays on screen.
                    mStoreHeaderData.setAds(null);
                }
                if (tags != null) {
                    List<StoreHeaderTags> tagses = JsonUtil.jsonArrayStringToList(tags.toString(), StoreHeaderTags.class);
                    mStoreHeaderData.setTags(tagses);
                } else {
                    mStoreHeaderData.setTags(null);
                }
                if (dailySpecialGoods != null) {
                    DailySpecialGoods goods = JsonUtil.jsonStringToObject(dailySpecialGoods.toString(), DailySpecialGoods.class);
                    mStoreHeaderData.setDailySpecialGoods(goods);
                } else {
                    mStoreHeaderData.setDailySpecialGoods(null);
                }
                if (dailyFirstGoods != null) {
                    DailyFirstGoods goods = JsonUtil.jsonStringToObject(dailyFirstGoods.toString(), DailyFirstGoods.class);
                    mStoreHeaderData.setDailyFirstGoods(goods);
                } else {
                    mStoreHeaderData.setDailyFirstGoods(null);
                }
                if (oneHourGoods != null) {
                    OneHourGoods goods = JsonUtil.jsonStringToObject(oneHourGoods.toString(), OneHourGoods.class);
                    mStoreHeaderData.setOneHourGoods(goods);
                } else {
                    mStoreHeaderData.setOneHourGoods(null);
                }
                if (foodieFavoriteGoods != null) {
                    List<FoodieFavoriteGoods> foodies = JsonUtil.jsonArrayStringToList(foodieFavoriteGoods.toString(), FoodieFavoriteGoods.class);
                    mStoreHeaderData.setFoodieFavoriteGoodses(foodies);
                } else {
                    mStoreHeaderData.setFoodieFavoriteGoodses(null);
                }
                if (brandStore != null) {
                    BrandStore store = JsonUtil.jsonStringToObject(brandStore.toString(), BrandStore.class);
                    mStoreHeaderData.setBrandStore(store);
                } else {
                    mStoreHeaderData.setBrandStore(null);
                }
                if (newsRecommendGood != null) {
                    NewsRecommendGood good = JsonUtil.jsonStringToObject(newsRecommendGood.toString(), NewsRecommendGood.class);
                    mStoreHeaderData.setNewsRecommendGood(good);
                } else {
                    mStoreHeaderData.setNewsRecommendGood(null);
                }
            }
            // Header data is taken from the response first; the goods rows themselves come from
            // the base parser.
            return super.parseResponse(response);
        }

        @Override
        public void onDataLoaded(DataListResults<GoodsSearchResultItem> results, boolean refresh) {
            super.onDataLoaded(results, refresh);
            // Row 1 is the first goods row below the header, so a reload after a popup choice
            // jumps to the new results.
            if (refresh && isGoFirst) {
                listView.setSelection(1);
            }
        }

        @Override
        public void bindView(View itemView, final GoodsSearchResultItem item, final int position, boolean scrolling) {
            TextView goodsItemHeader = (TextView) ViewFinder.find(itemView, R.id.goods_item_detail_header);
            // Only the first goods row shows the section heading.
            if (position == 0) {
                goodsItemHeader.setVisibility(View.VISIBLE);
            } else {
                goodsItemHeader.setVisibility(View.GONE);
            }
            RoundImageView shopLogo = (RoundImageView) ViewFinder.find(itemView, R.id.shop_logo);
            // The scrolling flag is passed to the image loader along with the logo URL and the
            // placeholder drawable.
            ImageLoaderUtilV2.instance.setImagePerformance(shopLogo, R.drawable.default_low, item.getStoreLogoUrl(), scrolling);
            TextView shopNameTv = (TextView) ViewFinder.find(itemView, R.id.shop_name_tv);
            TextView userNameTv = (TextView) ViewFinder.find(itemView, R.id.user_name_tv);
            TextView stock = (TextView) ViewFinder.find(itemView, R.id.stock);
            TextView price = (TextView) ViewFinder.find(itemView, R.id.price);
            TextView originalPrice = (TextView) ViewFinder.find(itemView, R.id.original_price);
            LinearLayout tag = (LinearLayout) ViewFinder.find(itemView, R.id.goods_tags);
            TextView buyNow = (TextView) ViewFinder.find(itemView, R.id.buy_now);
            userNameTv.setText(item.getUserName());
            shopNameTv.setText(item.getStoreTitle());
            // Stock is formatted into the stock string resource.
            stock.setText(getResources().getString(R.string.stock, item.Stock));
            stock.setTextSize(getResources().getInteger(R.integer.tag_text_size_13));
            price.setText(item.getDealPrice());
            originalPrice.setText(item.Price);
            ImageView imageView = (ImageView) ViewFinder.find(itemView, R.id.originalPrice_delete);
            // The original-price block is hidden when the item has no original price.
            DaojiaUtil.setOriginalPrice(getActivity(), originalPrice, imageView);
            ViewFinder.find(itemView, R.id.fl_original_price).setVisibility(TextUtils.isEmpty(item.Price) ? View.GONE : View.VISIBLE);
            List<String> labels = item.Labels;
            // Tag views are added only for a non-empty label list; otherwise the tag row is
            // hidden.
            if (labels != null && labels.size() > 0) {
                tag.setVisibility(View.VISIBLE);
                DaojiaUtil.addGoodsTags(getActivity(), tag, labels, R.layout.daojia_goods_tags);
            } else {
                tag.setVisibility(View.GONE);
            }
            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = AppConfig.getCartAddUrl();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("goodsId", String.valueOf(item.getGoodsId()));
                    // This cast requires the fragment to be hosted in MainActivity.
                    final MainActivity activity = (MainActivity) getActivity();
                    // Posts the goods id to the cart-add URL; only a 200 status opens the cart
                    // screen for that goods.
                    activity.commitChange(url, params, new RootActivity.EmptyResultCallback() {
                        @Override
                        public void onResult(JSONObject jsonObject, int statusCode) {
                            if (statusCode == 200) {
                                ShoppingCartActivity.show(activity, item.getGoodsId());
                            }
                        }
                    });
                }
            });
            GoodsRecommendLayout goodsRecommendLayout = (GoodsRecommendLayout) itemView.findViewById(R.id.recommend_layout);
            RecommendItem recommendItem;
            // Reuses the item built for this position earlier, so the same RecommendItem object is
            // bound each time the row is shown until the next refresh clears the cache.
            synchronized (mRecommendItemList) {
                recommendItem = mRecommendItemList.get(position);
                if (recommendItem == null) {
                    recommendItem = new RecommendItem();
                    recommendItem.setCover(item.getCoverUrl());
                    recommendItem.setILike(item.getIsLike());
                    recommendItem.setLikeCount(item.getLikeCount());
                    recommendItem.setUserName(item.getSubTitle());
                    recommendItem.setTitle(item.getTitle());
                    recommendItem.setRecipeId(item.getGoodsId());
                    mRecommendItemList.put(position, recommendItem);
                }
            }
            goodsRecommendLayout.bind(recommendItem, scrolling);
            ((View) shopLogo.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getStoreId());
                    IntentUtil.redirect(getActivity(), MyStoreActivity.class, false, bundle);
                }
            });
        }

        @Override
        public void onDataReady(DataListResults<GoodsSearchResultItem> results, boolean refresh) {
            // A finished load ends any location request still running.
            mLocationHelper.stopLocation();
            shopingCartContainer.setVisibility(View.VISIBLE);
            // Shows the count parsed from CartTotalNum in parseResponse.
            shoppingCartNum.setMessageCount(cartTotalNum);
            // Passes the header data that parseResponse just filled.
            mHeaderView.setStoreHeaderItem(mStoreHeaderData);
            if (!TextUtils.isEmpty(DaoJiaLocationData.getInstance().getCity())) {
                // Same city shortening as in the timeout and location callbacks, so the label
                // follows the coordinates used by this load.
                String city = DaoJiaLocationData.getInstance().getCity();
                int i = city.lastIndexOf(StoreFragment.this.city);
                if (i > 1) {
                    city = city.substring(0, i);
                }
                if (city.length() > 3) {
                    city = city.substring(0, 2).concat(more);
                }
                if (isAdded()) {
                    locateTv.setText(getResources().getString(R.string.locating, city));
                }
            } else {
                if (isAdded()) {
                    locateTv.setText(getResources().getString(R.string.locating_defoult));
                }
            }
            if (cateLists != null) {
                // Old category views are cleared before the current list is added again.
                cateList.removeAllViews();
                DisplayMetrics size = PhoneInfoUtil.getScreenPix(getActivity());
                // The integer division happens before the float conversion: a 1080-pixel-wide
                // screen gives 270 per column, and so does 1081.
                float columnWidth = size.widthPixels / 4;
                for (int i = 0; i < cateLists.size(); i++) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.store_catelist_layout, cateList, false);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText(cateLists.get(i).CateName);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_group_arrow_right, 0);
                    textView.setCompoundDrawablePadding(PhoneInfoUtil.dip2px(getActivity(), 2f));
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.width = (int) columnWidth;
                    cateList.addView(view, param);
                    // Each category view opens its OpenUrl when tapped.
                    OpenUrlUtil.attachToOpenUrl(view, cateLists.get(i).OpenUrl);
                }
                catelistItem.setVisibility(View.VISIBLE);
            } else {
                // Without any category list parsed yet, the whole category row is hidden.
                catelistItem.setVisibility(View.GONE);
            }
            // Header, badge and category row are set before the base class handles the results.
            super.onDataReady(results, refresh);
        }

        @Override
        public View createView(ViewGroup parent, int type) {
            // Every row uses one layout whatever the type argument.
            return LayoutInflater.from(getActivity()).inflate(R.layout.store_intex_goods_item_layout, parent, false);
        }
    }

    /**
     * Handles the location SDK callback: stores the fix, updates the label and releases waiting
     * requests.
     */
    class LocationResultListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stops further updates at the first fix.
            mLocationHelper.stopLocation();
            synchronized (StoreFragment.SYNOBJECT) {
                isLocateFinish = true;
                // Coordinates are stored as strings and overwrite any area set earlier through the
                // address screen.
                DaoJiaLocationData.getInstance().fillData("" + bdLocation.getLatitude(), "" + bdLocation.getLongitude(), bdLocation.getCity(), bdLocation.getAddrStr());
                if (!TextUtils.isEmpty(DaoJiaLocationData.getInstance().getCity())) {
                    String city = DaoJiaLocationData.getInstance().getCity();
                    int i = city.lastIndexOf(StoreFragment.this.city);
                    if (i > 1) {
                        city = city.substring(0, i);
                    }
                    if (city.length() > 3) {
                        city = city.substring(0, 2).concat(more);
                    }
                    if (isAdded()) {
                        locateTv.setText(getResources().getString(R.string.locating, city));
                    }
                } else {
                    if (isAdded()) {
                        locateTv.setText(getResources().getString(R.string.locating_defoult));
                    }
                }
                // Releases requestData waiters now that isLocateFinish is true; the timeout then
                // finds the flag set and does nothing.
                SYNOBJECT.notifyAll();
            }
        }
    }
}
