/*
 * Home feed screen: a fragment shows a paged list of feed items from a remote action, with caching
 * and preloading, under a top bar whose background fades in as the first item's base line scrolls
 * up beneath it. The inner adapter parses header items and a floater from each response body, and
 * a popup ad payload when the body reports no next page. The popup is shown only once that payload
 * exists and a splash-finish broadcast has arrived, in whichever order these happen. The receiver
 * is registered in onFindViews and unregistered in onDestroyView, so those two calls must stay
 * paired.
 */
package com.selrovik.recipe.home;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.CategoryActivity;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.fragment.HomeChildHomeKeyFragment;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.ads.PopupAdManager;
import com.selrovik.recipe.page.data.ListData;
import com.selrovik.recipe.page.data.ListItemData;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.pgc.data.FloatData;
import com.selrovik.recipe.pgc.data.PgcAdData;
import com.selrovik.recipe.util.ScreenUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.SwipeRefreshLayout;
import com.selrovik.recipe.widget.ViewFinder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class NewIndexFragment extends HomeChildHomeKeyFragment implements View.OnClickListener {

    private DataListLayout mDataListLayout;
    /**
     * Set through onRequestIdChanged and stored as a tag on every item view that bindItem binds.
     */
    private String mRequestId = "";
    private View mBar;
    private View mTopBar;
    private View mTopCategory, mTopSearch;
    /**
     * Null means no bar state has been applied yet, so the first changeBarAlpha call always sets
     * the bar, the top bar and the bottom line.
     */
    private Boolean mLastCheckBar;
    /**
     * Remembers the drawable last set on the top bar, so scrolling does not reload the same
     * resource on every frame.
     */
    private int mLastTopBarResId;
    private View mBottomLine;
    private ViewGroup mHeaderView;
    /**
     * Popup payload from parseHeader; a pull-to-refresh sets it back to null so an older popup is
     * not shown.
     */
    private JSONObject mAdData;
    private PopupAdManager mAdManager;
    /**
     * One-shot flag: bindItem logs shown items once, then clears it; nothing in this class sets it
     * back.
     */
    boolean mIsFirst = true;

    private View mFloatView;
    /**
     * The ad data may arrive before the splash finishes, so the broadcast both sets the flag and
     * retries the popup.
     */
    private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selrovik.splash.finish")) {
                isSplashFinish = true;
                showPopupAd();
            }
        }
    };

    /**
     * Never cleared once set; showPopupAd needs it and mAdData together.
     */
    private boolean isSplashFinish;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_new_index, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        mBar = mContentView.findViewById(R.id.bar);
        mTopBar = mBar.findViewById(R.id.top_bar);
        mTopSearch = mTopBar.findViewById(R.id.bar_search);
        mTopCategory = mTopBar.findViewById(R.id.bar_category);
        mBottomLine = mContentView.findViewById(R.id.bottom_line);
        mAdManager = new PopupAdManager(getActivity());
        mFloatView = mContentView.findViewById(R.id.publish);
        IntentFilter homeIntentFilter = new IntentFilter();
        homeIntentFilter.addAction("com.selrovik.splash.finish");
        // Registered on the activity, and undone in onDestroyView against the same activity.
        getActivity().registerReceiver(mBroadCastReceiver,homeIntentFilter);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        HashMap<String,String> reqParams = new HashMap<>();
        // Each page request carries this uuid value.
        reqParams.put("uuid",PhoneInfoUtil.md5Uuid(getActivity()));
        IndexAdapter indexAdapter = new IndexAdapter(reqParams);
        // With the cache on, onResultLoaded can receive cached results, which skip the popup and
        // ad loading.
        indexAdapter.setCacheEnabled(true);
        indexAdapter.setPreloadEnabled(true);
        mDataListLayout.setAdapter(indexAdapter);
        mDataListLayout.setShowFloatView(false);
        mDataListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdData = null;
            }
        });
        ListView list = (ListView) mDataListLayout.getListView();
        list.setDividerHeight(0);
        list.setVerticalScrollBarEnabled(false);
        list.setSelector(R.drawable.null_drawable);
        list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Posted so that mBar has been laid out before its top is read; the refresh spinner then
        // travels from the bar's top to 60dip below it.
        mDataListLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    int barTop = mBar.getTop();
                    int barH = getResources().getDimensionPixelSize(R.dimen.dip_60);
                    int trigger = barTop + barH;
                    mDataListLayout.setProgressViewOffset(false, barTop, trigger);
                }
            };
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list may have moved while paused, so the bar alpha is worked out again from its
        // current position.
        changeBarAlphaByListView(mDataListLayout.getListView());
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mTopSearch.setOnClickListener(this);
        mTopCategory.setOnClickListener(this);
        mDataListLayout.setOnScrollListener(new AbsListView.OnScrollListener() {

            Animation alphaOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.float_alpha_out);
            Animation alphaInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.float_alpha_in);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list has no first child to measure, so it keeps the current bar look.
                if (visibleItemCount > 0) {
                    changeBarAlphaByListView(view);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_search:
                IntentUtil.redirect(v.getContext(), SearchActivity.class, false, null);
                break;
            case R.id.bar_category:
                IntentUtil.redirect(v.getContext(), CategoryActivity.class, false, null);
                break;
        }
    }

    // Fades the top bar in as the first item's base line scrolls up under it.
    private void changeBarAlphaByListView(AbsListView listView) {
        // With no base line in the first child, such as when a row without one is on top, the bar
        // is fully opaque.
        float alpha = 0;
        View baseLine = ViewFinder.findView(listView.getChildAt(0), R.id.base_line);
        if (baseLine == null) {
            alpha = 1f;
        } else {
            int[] location = new int[2];
            baseLine.getLocationOnScreen(location);
            int barTop = mBar.getBottom();
            // Screen position of the line's bottom minus the status bar height, so it is measured
            // in the same frame as mBar.getBottom().
            int lineBottom = location[1] + baseLine.getHeight() - ScreenUtil.getStatusBarHeight(getActivity());
            int translation = lineBottom > 0 ? barTop : 0;
            if (lineBottom > 0) {
                // translation is twice the bar bottom minus the line bottom, clamped to [0, bar
                // bottom]; with a bar bottom of 150, a line at 300 or lower gives 0, at 225 gives
                // 75, and at 150 or above gives 150.
                translation = barTop - (lineBottom - barTop);
                if (translation < 0) {
                    translation = 0;
                } else if (translation > barTop) {
                    translation = barTop;
                }
            } else {
                // Once the line has scrolled above the top, the bar is fully opaque.
                translation = barTop;
            }
            // Continuing the example: 0 becomes alpha 0, 75 becomes 0.5 and 150 becomes 1.
            alpha = (float) translation / (float) barTop;
        }
        changeBarAlpha(alpha);
    }

    private void changeBarAlpha(float alpha) {
        // Float.MIN_VALUE is the smallest positive float, so this is true for any alpha above
        // zero.
        boolean checkAlpha = alpha > Float.MIN_VALUE;
        // Runs only on the first call or when alpha crosses between zero and non-zero; at zero the
        // top bar goes back to its plain drawable and the bottom line is hidden but keeps its
        // space.
        if (mLastCheckBar == null || checkAlpha != mLastCheckBar) {
            mBar.getBackground().setAlpha(Math.round(alpha * 255));
            mLastCheckBar = checkAlpha;
            if (!checkAlpha) {
                mLastTopBarResId = R.drawable.bg_index_search_new;
                mTopBar.setBackgroundResource(R.drawable.bg_index_search_new);
            }
            mBottomLine.setVisibility(checkAlpha ? View.VISIBLE : View.INVISIBLE);
        }
        if (checkAlpha) {
            // At alpha 0.5 or more the top bar swaps to the down drawable and fades with the bar;
            // below that it keeps the plain drawable, which is not faded.
            int topBarResId = alpha >= 0.5f ? R.drawable.bg_index_search_down : R.drawable.bg_index_search_new;
            if (topBarResId != mLastTopBarResId) {
                mLastTopBarResId = topBarResId;
                mTopBar.setBackgroundResource(topBarResId);
            }
            if (topBarResId == R.drawable.bg_index_search_down) {
                mTopBar.getBackground().setAlpha(Math.round(alpha * 255));
            }
            // Alpha 0.5 becomes Math.round(127.5) = 128 out of 255.
            mBar.getBackground().setAlpha(Math.round(alpha * 255));
            mBottomLine.getBackground().setAlpha(Math.round(alpha * 255));
        }
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void onStart() {
        super.onStart();
        mDataListLayout.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Items are logged only when the whole app has left the foreground, not when another
        // screen of the same process covers this one.
        if (!isAppOnForeground() && (mDataListLayout != null) && (mDataListLayout.getAdapter() instanceof IndexAdapter)) {
            ((IndexAdapter) mDataListLayout.getAdapter()).logShowItems();
        }
    }

    public boolean isAppOnForeground() {
        // Uses getActivity(), so it must only run while the fragment is attached.
        ActivityManager activityManager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // True only if a process named after this package is at foreground importance; a null
            // process list counts as background.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void showPopupAd() {
        // Called from the broadcast and from a non-cached refresh, so whichever comes second shows
        // the popup.
        if (mAdData != null && isSplashFinish){
            mAdManager.showPopup(mAdData);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and unregistering the receiver undo what onInitViewData and
        // onFindViews set up.
        mDataListLayout.setAdapter(null);
        getActivity().unregisterReceiver(mBroadCastReceiver);
    }

    /**
     * Paged adapter for the feed: it maps item classes to view types, parses the header and list
     * arrays, and reports results back to the fragment's bar, float view and popup state.
     */
    private class IndexAdapter extends PagedListAdapter<UiItem> {

        /**
         * Replaced each time a body is parsed, and used by countItems to exclude header rows.
         */
        List<UiItem> headerItems;
        FloatData floatData;

        /**
         * Insertion order makes the first key the oldest entry, which getCachedView evicts.
         */
        LinkedHashMap<String, View> viewCache = new LinkedHashMap<>();

        public IndexAdapter(HashMap<String, String> reqParams) {
            super(NewIndexFragment.this.getActivity(), HopRequest.HopRequestConfig.FRONT_INDEX_PAGE.getAction(), reqParams, 30);
        }

        @Override
        public int getUiViewType(int position) {
            // The view type is the ordinal of the item class's UiType, and createItemView maps it
            // back through values(), so the two rely on the enum's declared order.
            Class cls = getDataList().get(position).getClass();
            UiTypeUtil.UiType type = UiTypeUtil.getUiType(cls);
            return type.ordinal();
        }

        @Override
        public int getUiTypeCount() {
            // One view type per UiType constant, so every ordinal that getUiViewType returns is in
            // range.
            return UiTypeUtil.UiType.values().length;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            UiTypeUtil.UiType type = UiTypeUtil.UiType.values()[viewType];
            return getLayoutInflater(null).inflate(type.layoutRes, parent, false);
        }

        @Override
        public View getCachedView(int position, int viewType, @Nullable View v, @NonNull ViewGroup parent) {
            View convertView = null;
            if (viewType == UiTypeUtil.UiType.pgcAd.ordinal()) {
                // Ad views are kept per position, dropping the oldest beyond five
                String key = String.format("%s_%s", position, viewType);
                if (!viewCache.containsKey(key)) {
                    View newView = createItemView(parent, viewType);
                    viewCache.put(key, newView);
                    if (viewCache.size() > 5) {
                        String firstKey = viewCache.keySet().iterator().next();
                        viewCache.remove(firstKey);
                    }
                }
                convertView = viewCache.get(key);
            }
            // Every type other than ad returns null here.
            return convertView;
        }

        @Nullable
        @Override
        protected Collection<UiItem> parseHeader(JSONObject body, boolean hasNext) {
            if (body != null) {
                headerItems = UiItem.parseList(getActivity(), body.optJSONArray("header"));
                floatData = JsonUtil.jsonStringToObject(body.optString("floater"), FloatData.class);
                // The popup is taken only from a body that reports no next page.
                if (!hasNext)
                    NewIndexFragment.this.mAdData = body.optJSONObject("popup");
            }
            // If body is null, the header items from the previous parse are returned.
            return headerItems;
        }

        @Override
        protected int countItems(@Nullable Collection<UiItem> results) {
            // For the first page, or when the data list itself is passed, header rows are taken
            // out of the count: a base count of 33 with 3 headers gives 30, and a base of 2 with 3
            // headers gives -1, clamped to 0.
            if (results != null && (getDataList().isEmpty() || getDataList() == results)) {
                int total = super.countItems(results) - getHeaderCount();
                return total < 0 ? 0 : total;
            }
            return super.countItems(results);
        }

        private int getHeaderCount() {
            return (headerItems == null) ? 0 : headerItems.size();
        }

        @Override
        protected Collection<UiItem> parseListItems(@NonNull JSONObject body) {
            return UiItem.parseList(getActivity(), body.optJSONArray("list"));
        }

        @Override
        public void bindItem(View view, UiItem uiItem, int position, boolean hasHeaderOrFooter) {
            view.setTag(R.id.request_id, mRequestId);
            uiItem.show(view, position, -1, hasHeaderOrFooter);
            // The first time position 3 or later is bound, the whole data list is logged, not only
            // the rows on screen.
            if (mIsFirst && position >= 3) {
                mIsFirst = false;
                logShowItems();
            }
        }

        @Override
        public void onResultLoaded(DataListResults<UiItem> results, boolean refresh, boolean fromCache) {
            super.onResult(results, refresh);
            // The popup is tried only on a refresh that is not from the cache.
            if (refresh) {
                // On a refresh with no floater, the float view is hidden.
                if (floatData == null) {
                    mFloatView.setVisibility(View.GONE);
                }
                if (!fromCache)
                    showPopupAd();
            }
            if (results !=null && results.values != null) {
                // Ad content is loaded only for PgcAdData items in a result that is not from the
                // cache.
                if (!fromCache){
                   for (UiItem value : results.values){
                       if (value instanceof PgcAdData){
                           ((PgcAdData) value).loadAdsContent();
                       }
                   }
                }

            }
        }

        @Override
        public void onLoadFailed(DataListResults<UiItem> results, boolean noMoreData) {
            super.onLoadFailed(results, noMoreData);
            // The callback can arrive after the fragment has detached, when the bar must not be
            // touched.
            if (getActivity() == null) {
                return;
            }
            if (noMoreData) {
                // Alpha 0 makes the bar transparent and hides the bottom line.
                changeBarAlpha(0);
            }
        }

        @Override
        public void logShowItems() {
            List<UiItem> items = getDataList();
            if (items != null && !items.isEmpty()) {
                for (UiItem item : items) {
                    // An item matching ListItemData is logged only through the first branch; other
                    // item types are not logged.
                    if (item instanceof ListItemData) {
                        ((ListItemData) item).logShow();
                    } else if (item instanceof ListData){
                        ((ListData) item).logShow();
                    }
                }
            }
        }

        @Override
        protected void onRequestIdChanged(String requestId) {
            // Kept on the fragment so that bindItem can tag views with it.
            mRequestId = requestId;
        }
    }
}
