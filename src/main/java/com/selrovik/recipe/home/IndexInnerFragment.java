/*
 * Reads its arguments in onInit, then in onInitViewData gives the recycled list a vertical layout
 * manager and PageItemAdapter, which requests the front-page action with the page id, and starts
 * the first refresh. Replies are two levels deep: each module in the top-level "dataset" array
 * holds its own "dataset" of rows, and parseItems joins all rows into one flat list in module
 * order. bindView fills an image, title and description for each row, and its click handling
 * depends on the friend-request flag fixed when the adapter is built.
 */
package com.selrovik.recipe.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.friends.FriendApplyActivity;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * One inner page of the index: the items of the page that the "data" argument's target names
 * (its "id"), module after module. "lazy_load" waits until the page is shown; "refresh" allows
 * pulling to reload. A tap on a row opens its url; with "subscribe_friend" the rows are friend
 * requests and a tap opens the request ("friend_id", the row's id) to answer it.
 */
public class IndexInnerFragment extends RootFragment {
    private DataRecycledLayout mDataListLayout;
    private CommonData mData;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_recycled_layout, container, false);
    }

    @Override
    protected boolean isLazyLoadData() {
        // With no arguments or no "lazy_load" key loading waits for the page to be shown; only an
        // explicit false loads at once.
        return getArguments() == null || getArguments().getBoolean("lazy_load", true);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Stays null without arguments or without "data"; onInitViewData then sends an empty id.
        mData = getArguments() == null ? null : (CommonData) getArguments().getSerializable("data");
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataRecycledLayout) mContentView;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        HashMap<String, String> params = new HashMap<String, String>();
        // A target whose query holds id=12 sends "12"; a null data or target sends an empty id,
        // and a target with no id parameter puts null as the value.
        params.put("id", mData == null || mData.target == null ? "" : Uri.parse(mData.target).getQueryParameter("id"));
        mDataListLayout.getRecycledView().setLayoutManager(new LinearLayoutManager(getActivity()));
        PageItemAdapter adapter = new PageItemAdapter(params, getArguments() != null && getArguments().getBoolean("subscribe_friend"));
        adapter.setLoadMoreEnabled(true);
        mDataListLayout.setAdapter(adapter);
        // Pulling to reload is off unless "refresh" is true.
        mDataListLayout.setRefreshEnabled(getArguments() != null && getArguments().getBoolean("refresh", false));
        mDataListLayout.startRefresh();
    }

    private static class PageItemAdapter extends DataAdapter<CommonData> {
        /**
         * Fixed at construction: true binds rows as friend requests, false as links.
         */
        private final boolean mFriendRequests;

        PageItemAdapter(HashMap<String, String> params, boolean friendRequests) {
            super(HopRequest.HopRequestConfig.FRONT_PAGE_GET.getAction(), params);
            mFriendRequests = friendRequests;
        }

        @Override
        protected Collection<CommonData> parseItems(JSONObject json) {
            List<CommonData> items = new ArrayList<CommonData>();
            JSONArray modules = json.optJSONArray("dataset");
            // A missing top-level array gives an empty list, not null; modules without a "dataset"
            // of rows are skipped.
            for (int i = 0; modules != null && i < modules.length(); i++) {
                JSONArray rows = modules.optJSONObject(i).optJSONArray("dataset");
                if (rows != null) {
                    // Modules with 3 and 2 rows give 5 items, the first module's 3 first.
                    items.addAll(JsonUtil.jsonArrayStringToList(rows.toString(), CommonData.class));
                }
            }
            return items;
        }

        @Override
        public int getItemLayoutId(int layout) {
            // Every row uses the same layout whatever the argument.
            return R.layout.item_index_inner;
        }

        @Override
        public void bindView(View view, final CommonData item, int position, boolean scrolling) {
            // img is used, or cover when img is null; the scrolling flag goes to the loader.
            ImageLoaderUtilV2.instance.setImagePerformance((ImageView) view.findViewById(R.id.inner_img),
                    R.drawable.default_big, item.img != null ? item.img : item.cover, scrolling);
            // title falls back to name when it is null.
            ViewUtil.setViewOrGone((TextView) view.findViewById(R.id.inner_title), item.title != null ? item.title : item.name);
            ViewUtil.setViewOrGone((TextView) view.findViewById(R.id.inner_desc), item.desc);
            if (!mFriendRequests) {
                OpenUrlUtil.attachToOpenUrl(view, item.url);
                // Returning here keeps link rows from getting the friend-request listener.
                return;
            }
            // Set again on each bind, so a recycled view always opens the row it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("friend_id", item.id);
                    IntentUtil.redirect(v.getContext(), FriendApplyActivity.class, false, bundle);
                }
            });
        }
    }
}
