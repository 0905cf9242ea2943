/*
 * Shows a user's activity feed as a vertical, paged list loaded from the user feed URL, with the
 * viewed user's id as a request parameter. onFindViews takes the inflated root as the list layout,
 * and onInitViewData sets up the RecyclerView, builds the parameter map and adapter, and starts
 * loading. The adapter parses each JSON item twice: first generically, to learn the concrete data
 * class, then again into that class. View types are packed so that each FeedData.Type owns a
 * contiguous range, one slot per layout, and createDataItemView maps a view type back to its
 * layout. After each successful load, the adapter writes the last non-empty FormatTime into the
 * same parameter map it was given.
 */
package com.selrovik.recipe.page.zone.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.FeedData;
import com.selrovik.recipe.home.CommunityFeedData;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.page.widget.ListItemConverter;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneFeedFragment extends ZoneOldFragment {
    private DataRecycledLayout mDataListLayout;

    /**
     * The same map instance is handed to FeedAdapter, and onLoadResult later adds "format_time" to
     * it.
     */
    private HashMap<String, String> mParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_recycled_layout, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        // mContentView is the root inflated from data_recycled_layout in onCreateContentView, and
        // this cast depends on that root being a DataRecycledLayout.
        mDataListLayout = (DataRecycledLayout) mContentView;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView recycledView = mDataListLayout.getRecycledView();
        recycledView.setLayoutManager(layoutManager);
        recycledView.setHasFixedSize(true);
        // With a cache size of 0, views that scroll off screen go straight to the recycled pool
        // instead of staying bound to their positions.
        recycledView.setItemViewCacheSize(0);

        mDataListLayout.setRefreshEnabled(false);

        mParams = new HashMap<>();
        // The id comes from the "suid" URL parameter via getUserIntId and is sent as "v_uid".
        mParams.put("v_uid", getUserIntId() + "");
        mDataListLayout.setAdapter(new FeedAdapter(mParams));

        final boolean isLoginUser = isLoginUser();
        mDataListLayout.setNoDataImage(isLoginUser ? R.drawable.everybody_nodata : R.drawable.nodata_other_dynamic, 0);

        mDataListLayout.startLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter when the view is torn down; onInitViewData builds a new adapter if
        // the view is created again.
        mDataListLayout.setAdapter(null);
    }

    /**
     * Passed to each item's show call so that the item can ask for a list refresh; the null check
     * covers an adapter already cleared by onDestroyView.
     */
    private FeedData.DataChangeCallback mDataChangeCallback = new FeedData.DataChangeCallback() {
        @Override
        public void onDataChanged(FeedData data) {
            DataAdapter adapter = mDataListLayout.getAdapter();
            if (adapter != null) {
                adapter.notifyDataChanged();
            }
        }
    };

    private class FeedAdapter extends CommonPopupWidget<CommunityFeedData> {
        public FeedAdapter(HashMap<String, String> params) {
            super(AppConfig.getUserFeedListUrl(), params);
            ListItemConverter listItemConverter = new ListItemConverter();
            // The feed is requested 10 items per page.
            listItemConverter.setPageSize(10);
            setListItemConverter(listItemConverter);
        }

        /**
         * The item's runtime class must be a key in FeedData.Type.MAP. For example, if the types
         * are A with 2 layouts and B with 3, then a B item whose layout type is 1 gets view type 1
         * + 2 = 3.
         */
        @Override
        public int getDataItemViewType(int position) {
            FeedData data = getDataList().get(position).data;
            FeedData.Type type = FeedData.Type.MAP.get(data.getClass());
            int viewType = data.getLayoutType();
            // view types of all earlier feed types come first
            for (int i = 0; i < type.ordinal(); i++) {
                viewType += FeedData.Type.values()[i].layoutResList.size();
            }
            return viewType;
        }

        @Nullable
        @Override
        protected Collection<CommunityFeedData> parseData(@NonNull JSONObject data) {
            ArrayList<CommunityFeedData> data1 = null;

            // If the list key is missing or is not an array, the method returns null rather than
            // an empty list.
            JSONArray array = data.optJSONArray(getListKey());
            if (array != null) {
                data1 = new ArrayList<CommunityFeedData>();
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.optJSONObject(i);
                    // The first parse reads only enough to call getRealClass; the "data"
                    // sub-object is then parsed again into that class and replaces the generic
                    // value. Items that fail to parse, or that have no data, are dropped.
                    CommunityFeedData feedData = JsonUtil.jsonStringToObject(String.valueOf(item),
                            CommunityFeedData.class);
                    if (feedData != null && feedData.data != null) {
                        Class cls = feedData.data.getRealClass();
                        feedData.data = (FeedData) JsonUtil.jsonStringToObject(item.optString("data"), cls);
                        data1.add(feedData);
                    }
                }
            }

            return data1;
        }

        @Override
        public View createDataItemView(ViewGroup parent, int viewType) {
            // Walks the types while adding up their layout counts until it reaches the range that
            // contains viewType. With A(2) and B(3), view type 3 first skips A, bringing the count
            // to 2, and then, since 2 + 3 > 3, takes index 1 of B's list.
            int layoutRes = 0;
            int count = 0;
            for (FeedData.Type type : FeedData.Type.values()) {
                if (count + type.layoutResList.size() > viewType) {
                    layoutRes = type.layoutResList.get(viewType - count);
                    break;
                }

                count += type.layoutResList.size();
            }

            LayoutInflater inflater = getLayoutInflater(null);
            // Because a non-null root is passed, inflate attaches the type layout to the wrapper
            // and returns the wrapper. showData relies on the wrapper's first child being the time
            // TextView and on the appended content being child 1.
            View itemView = inflater.inflate(layoutRes,
                    (ViewGroup) inflater.inflate(R.layout.fragment_myhome_feed_item, parent, false));
            return itemView;
        }

        @Override
        public void showData(View itemView, CommunityFeedData data, int position, boolean payloads) {
            ViewGroup rootView = (ViewGroup) itemView;

            TextView time = (TextView) rootView.getChildAt(0);
            time.setText(data.data.FormatTime);

            View contentView = rootView.getChildAt(1);
            // mDataChangeCallback lets the item trigger notifyDataChanged on the current adapter.
            data.data.show(contentView, position, payloads, mDataChangeCallback);
        }

        @Override
        public void onLoadResult(DataListResults<CommunityFeedData> results, boolean isCache, boolean hasNext) {
            super.onLoadResult(results, isCache, hasNext);
            // The parameter is updated only on a 200 status with a non-zero count.
            if (results != null && results.statusCode == 200 && results.count > 0) {
                // After the loop, this holds the FormatTime of the last item that has a non-empty
                // one; for times "a", "", "b" it ends as "b".
                String lastFormatTime = "";
                for (CommunityFeedData data : results.values) {
                    if (data != null && data.data != null) {
                        if (!TextUtils.isEmpty(data.data.FormatTime) && !lastFormatTime.equals(data.data.FormatTime)) {
                            lastFormatTime = data.data.FormatTime;
                        }
                    }
                }

                // If no item had a time, any earlier "format_time" entry stays in the map
                // unchanged.
                if (!TextUtils.isEmpty(lastFormatTime)) {
                    mParams.put("format_time", lastFormatTime);
                }
            }
        }
    }
}
