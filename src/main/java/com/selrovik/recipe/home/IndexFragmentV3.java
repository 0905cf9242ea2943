/*
 * Builds the home index screen: a paged list loaded from the front index page request, under a top
 * bar whose search, message and publish areas open other screens. The inner adapter parses each
 * response into header items, data for a floating view and, for network responses only, a popup ad
 * payload kept in mAdData. When a network refresh finishes, the adapter shows the float view and
 * the popup and starts content loading for ad items. A user-info observer, registered in onInit
 * and removed in onDestroyView, keeps the message badge in step with login state.
 */
package com.selrovik.recipe.home;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.PublishRecipeActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.fragment.HomeChildHomeKeyFragment;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.message.MessageActivity;
import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.ads.PopupAdManager;
import com.selrovik.recipe.page.data.ListData;
import com.selrovik.recipe.page.data.ListItemData;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.fragment.FragmentRefreshHelper;
import com.selrovik.recipe.page.user.LoginStateUtil;
import com.selrovik.recipe.pgc.data.FloatData;
import com.selrovik.recipe.pgc.data.PgcAdData;
import com.selrovik.recipe.util.UserUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.MessageCountView;
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class IndexFragmentV3 extends HomeChildHomeKeyFragment implements View.OnClickListener {

    private DataListLayout mDataListLayout;
    private FragmentRefreshHelper mFragmentRefreshHelper = new FragmentRefreshHelper();
    private MessageCountView mMessageCountView;
    private PopupAdManager mAdManager;
    private JSONObject mAdData;
    /**
     * Filled by the adapter's setRequestId and stamped onto every bound row view under
     * R.id.request_id.
     */
    private String mRequestId = "";
    /**
     * Cleared the first time a row at position 3 or later is bound, and never set back, so that
     * early show-logging runs once per fragment instance.
     */
    boolean mIsFirst = true;
    private boolean isSplashFinish = true;
    /**
     * Uses the application's user info when the shared copy is null, then updates the badge only
     * while the fragment is attached to an activity.
     */
    private DataSetObserver mUserInfObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (UserUtil.mUserInfoData == null) {
                UserUtil.mUserInfoData = RecipeApplication.instance.getUserInfoData();
            }

            if (getActivity() == null) {
                return;
            }

            showMessageCount(UserUtil.mUserInfoData);

        }
    };

    /**
     * Looks up the badge once and keeps it until onDestroyView clears it. When logged in, the
     * badge is visible with LoginStateUtil's count; otherwise it is gone.
     */
    private void showMessageCount(UserInfoData item) {
        if (mMessageCountView == null) {
            mMessageCountView = (MessageCountView) mContentView.findViewById(R.id.message_count);
        }
        if (RecipeApplication.instance.isLogin()) {
            mMessageCountView.setVisibility(View.VISIBLE);
            mMessageCountView.setMessageCount(LoginStateUtil.getMessageCount());
        } else {
            mMessageCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_index_v3, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Paired with the unregister in onDestroyView, so the observer stops firing once the view
        // is gone.
        UserUtil.registerUserInfoObserver(mUserInfObserver);
        mFragmentRefreshHelper.init();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        // The popup manager is built from the activity, so it is created once views are being
        // found.
        mAdManager = new PopupAdManager(getActivity());
        IntentFilter intF = new IntentFilter();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        HashMap<String, String> args = new HashMap<>();
        // The hashed device id travels as the "uuid" argument of the index list request.
        args.put("uuid", PhoneInfoUtil.md5Uuid(getActivity()));
        IndexAdapter adapter = new IndexAdapter(args);
        // With caching on, a cached response can arrive before the network one. This is why
        // parseResponse and onDataLoaded check their cache flags.
        adapter.setCacheEnabled(true);
        adapter.setRefreshEnabled(true);
        mDataListLayout.setAdapter(adapter);
        mDataListLayout.setShowFloatView(false);
        // Dropping the popup on pull-to-refresh keeps an old popup from showing. parseResponse
        // only sets it again on a response that is not from the cache.
        mDataListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdData = null;
            }
        });
        // Strips the list's dividers, scrollbar and selector. FOCUS_AFTER_DESCENDANTS lets views
        // inside rows take focus before the list itself.
        ListView lv = (ListView) mDataListLayout.getListView();
        lv.setDividerHeight(0);
        lv.setVerticalScrollBarEnabled(false);
        lv.setSelector(R.drawable.null_drawable);
        lv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the refresh helper reports that a refresh is due.
        if (mFragmentRefreshHelper.needRefresh()) {
            mDataListLayout.reload();
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        View search = mContentView.findViewById(R.id.search_layout);
        View message = mContentView.findViewById(R.id.message_layout);
        View publish = mContentView.findViewById(R.id.publish_layout);

        // A single JSON object is reused for all three buttons, and only _ls_sid changes between
        // them. Each toString snapshots it first, so publish gets 1000062, message 1000063 and
        // search 1000064, with the other fields shared.
        JsonObject tagJson = new JsonObject();
        tagJson.addProperty("_ls_pid", Integer.valueOf(1000046));
        tagJson.addProperty("_ls_pos", Integer.valueOf(1));
        tagJson.addProperty("_ls_ds", Integer.valueOf(1000001));
        tagJson.addProperty("_ls_did", Integer.valueOf(0));
        tagJson.addProperty("_ls_sid", Integer.valueOf(1000062));
        publish.setTag(R.id.view_tag_for_s, tagJson.toString());
        publish.setOnClickListener(this);

        tagJson.addProperty("_ls_sid", Integer.valueOf(1000063));
        message.setTag(R.id.view_tag_for_s, tagJson.toString());
        message.setOnClickListener(this);

        tagJson.addProperty("_ls_sid", Integer.valueOf(1000064));
        search.setTag(R.id.view_tag_for_s, tagJson.toString());
        search.setOnClickListener(this);

        // Returns false so the long press is not consumed; the normal click, which opens
        // PublishRecipeActivity, still follows on release.
        mContentView.findViewById(R.id.publish_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RecipeApplication.instance.setPublishLongPressed(true);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_layout:
                IntentUtil.redirect(v.getContext(), PublishRecipeActivity.class, false, null);
                break;
            case R.id.message_layout:
                // Messages need a logged-in user, so logged-out users are sent to LoginActivity
                // instead.
                if (RecipeApplication.instance.isLogin()) {
                    IntentUtil.redirect(v.getContext(), MessageActivity.class, false, null);
                } else {
                    IntentUtil.redirect(getActivity(), LoginActivity.class, false, null);
                }
                break;
            case R.id.search_layout:
                IntentUtil.redirect(v.getContext(), SearchActivity.class, false, null);
                break;
            default:
                break;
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
        // Logs show events for all rows currently in the list each time the fragment stops. It is
        // guarded in case no adapter is set.
        if (mDataListLayout != null && mDataListLayout.getAdapter() instanceof IndexAdapter) {
            IndexAdapter adapter = (IndexAdapter) mDataListLayout.getAdapter();
            adapter.logShowAll();
        }
    }

    /**
     * Scans the running processes for one whose name equals this package with
     * IMPORTANCE_FOREGROUND. A null process list gives false. It needs an attached activity.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager =
                (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showPopupAd() {
        // Shows the popup only if the last network response carried a "popup" object and no
        // pull-to-refresh has cleared it since.
        if (mAdData != null && isSplashFinish) {
            mAdManager.show(mAdData);
        }
    }


    private class IndexAdapter extends PagedListAdapter<UiItem> {

        List<UiItem> headerItems;
        FloatData floatData;

        /**
         * Ad views keyed by "position_uiType"; insertion order lets the oldest entry be evicted
         * first.
         */
        LinkedHashMap<String, View> viewCache = new LinkedHashMap<String, View>();

        public IndexAdapter(HashMap<String, String> args) {
            super(getActivity(), HopRequest.HopRequestConfig.FRONT_INDEX_PAGE.getAction(), args, 30);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the UiType for the item's class. getViewTypeCount
            // returns the number of UiType values, so every ordinal is in range.
            return UiTypeUtil.getUiType(((UiItem) getDataList().get(position)).getClass()).ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return UiTypeUtil.UiType.values().length;
        }

        @Override
        public View newView(ViewGroup viewGroup, int i) {
            // i is a view type ordinal, mapped back to that UiType's layout.
            return getLayoutInflater(null).inflate(UiTypeUtil.UiType.values()[i].layoutRes, viewGroup, false);
        }

        @Override
        public View obtainPgcAdView(int position, int uiType, @Nullable View convertView, @NonNull ViewGroup viewGroup) {
            // Only pgcAd rows get a cached view; other types get null. Because uiType is fixed in
            // this branch, the key is in effect per position: position 7 always reuses the same
            // View rather than a recycled one.
            if (uiType == UiTypeUtil.UiType.pgcAd.ordinal()) {
                String key = String.format("%s_%s", position, uiType);
                if (!viewCache.containsKey(key)) {
                    View v = newView(viewGroup, uiType);
                    viewCache.put(key, v);
                    // keep at most five cached ad views, dropping the oldest
                    if (viewCache.size() > 5) {
                        Iterator<String> it = viewCache.keySet().iterator();
                        // The new key was just appended and the size is over five, so the first
                        // key is never the new one, and the get below always finds it.
                        String firstKey = it.next();
                        viewCache.remove(firstKey);
                    }
                }
                return viewCache.get(key);
            }
            return null;
        }

        @Nullable
        @Override
        protected Collection<UiItem> parseResponse(JSONObject jsonObject, boolean fromCache) {
            // A null response leaves the previous header items, float data and popup untouched and
            // returns the old headers.
            if (jsonObject != null) {
                headerItems = UiItem.parseList(getActivity(), jsonObject.optJSONArray("header"));
                floatData = JsonUtil.jsonStringToObject(jsonObject.optString("floater"), FloatData.class);
                if (!fromCache) {
                    mAdData = jsonObject.optJSONObject("popup");
                }
            }
            return headerItems;
        }

        @Override
        protected int countItems(@Nullable Collection<UiItem> cs) {
            int i;
            // For the first page (empty list) or the current list itself, this drops the header
            // count and one more, floored at 0. For example, 12 with 3 headers gives 9 and then 8,
            // while 4 with 3 headers gives 1 and then 0. Other collections keep the base count.
            if (cs != null && (this.getDataList().isEmpty() || this.getDataList() == cs)) {
                i = super.countItems(cs) - this.headerCount();
                if (i <= 0) {
                    i = 0;
                } else {
                    --i;
                }
            } else {
                i = super.countItems(cs);
            }
            return i;
        }

        private int headerCount() {
            return this.headerItems == null ? 0 : this.headerItems.size();
        }

        @Override
        protected Collection<UiItem> parseItems(@NonNull JSONObject jsonObject) {
            // Page rows come from "list", kept apart from the "header" items parsed in
            // parseResponse.
            return UiItem.parseList(getActivity(), jsonObject.optJSONArray("list"));
        }


        @Override
        public void bindView(View v, UiItem data, int position, boolean isBindHeaderOrFooterOrEmpty) {
            // Stamps the current request id on the row so its handlers can read it back from the
            // view.
            v.setTag(R.id.request_id, mRequestId);
            data.show(v, position, -1, isBindHeaderOrFooterOrEmpty);
            if (mIsFirst && position >= 3) {
                mIsFirst = false;
                this.logShowAll();
            }
        }

        @Override
        public void onDataLoaded(DataListResults<UiItem> result, boolean refresh, boolean isCacheData) {
            // The base onResultsLoaded runs first. The float view is then shown or hidden from the
            // float data of the latest parsed response.
            super.onResultsLoaded(result, refresh);
            View floatView = mContentView.findViewById(R.id.float_view);
            floatView.setVisibility(floatData == null ? View.GONE : View.VISIBLE);
            if (floatData != null) {
                floatData.show(floatView, false);
            }
            // The popup is only offered after a network refresh, never for cached data or later
            // pages.
            if (refresh && !isCacheData) {
                showPopupAd();
            }
            // Ad items start loading their content only for network results, so cached pages do
            // not trigger loads.
            if (result != null && result.values != null && !isCacheData) {
                for (UiItem item : result.values) {
                    if (item instanceof PgcAdData) {
                        PgcAdData pgcAdData = (PgcAdData) item;
                        pgcAdData.loadAdsContent();
                    }
                }
            }
        }

        @Override
        public void onDataLoadEnd(DataListResults<UiItem> result, boolean refresh) {
            super.onDataLoadEnd(result, refresh);
            if (getActivity() == null) {
                return;
            }
        }

        @Override
        public void logShowAll() {
            // Calls logShow on every ListItemData or ListData item and skips other types. The
            // outer loop runs once and returns after the inner one.
            List<UiItem> listItems = this.getDataList();
            if (listItems != null && !listItems.isEmpty()) {
                Iterator<UiItem> itemIterator = listItems.iterator();
                while (true) {
                    while (itemIterator.hasNext()) {
                        UiItem data = itemIterator.next();
                        if (data instanceof ListItemData) {
                            ((ListItemData) data).logShow();
                        } else if (data instanceof ListData) {
                            ((ListData) data).logShow();
                        }
                    }
                    return;
                }
            }
        }

        @Override
        protected void setRequestId(String requestId) {
            // Stores the id on the fragment, where bindView reads it for each row.
            mRequestId = requestId;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and clearing the badge reference makes a recreated view look the
        // badge up again.
        mDataListLayout.setAdapter(null);
        mMessageCountView = null;
        if (mUserInfObserver != null) {
            UserUtil.unRegisterUserInfoObserver(mUserInfObserver);
        }
    }
}
