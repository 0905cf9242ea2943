/*
 * Home tab fragment that lists activities from the activity-list endpoint with type 2, twenty per
 * page, in a refreshable DataListLayout whose empty state shows the no_join_activity text. The
 * store id comes from the arguments in onInit. onFindViews keeps the list layout and its ListView
 * in fields, styles the list, attaches the inner adapter and starts loading. Rows are
 * ActivityPlatformItemLayout views bound in mode 3, and tapping a row's content area opens
 * ApplyActivity with the store id, activity id and title.
 */
package com.selrovik.recipe.activityplatform;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.ActivityInfoData;
import com.selrovik.recipe.home.HomeChildFragment;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.widget.ActivityPlatformItemLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.ViewFinder;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 结束的活动页面
 */
public class ActivityFinishedFragment extends HomeChildFragment {
    /**
     * Inflated root, searched in onFindViews for the list layout.
     */
    private View mConvertView;
    private DataListLayout mDataListLayout;
    private ListView mListView;
    /**
     * Stays null when the arguments are missing or carry no StoreId entry.
     */
    private String mStoreId;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mConvertView = inflater.inflate(R.layout.data_list_layout, container, false);
        return mConvertView;
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStoreId = bundle.getString("StoreId");
        }
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onFindViews() {
        super.onFindViews();


        //查询参数
        HashMap<String, String> params = new HashMap<String, String>();
        // Type 2 is what separates this list from ActivityCollectFragment, which queries the same
        // URL with type 1.
        params.put("type", "2");
        mDataListLayout = ((DataListLayout) mConvertView.findViewById(R.id.data_list_layout));
        mListView = (ListView) mDataListLayout.getListView();

        //数据适配器
        ActivityFinishedAdapter adapter = new ActivityFinishedAdapter(params);
        ListView listView = (ListView) mDataListLayout.getListView();
        // No divider gap, the null_drawable selector and no vertical scrollbar, matching the
        // collect list.
        listView.setDividerHeight(0);
        listView.setSelector(R.drawable.null_drawable);
        listView.setVerticalScrollBarEnabled(false);
        mDataListLayout.setAdapter(adapter);
        mDataListLayout.setBackgroundColor(getResources().getColor(R.color.vcccccc));
        mDataListLayout.setRefreshEnabled(true);
        mDataListLayout.setShowFloatView(false);
        mDataListLayout.loadData();
        // Empty-state view inflated into the list layout, labelled with the same string as the
        // collect list.
        View emptyView = mDataListLayout.inflateEmptyView(R.layout.activity_empty_view);
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
        textView.setText(R.string.no_join_activity);
    }

    private class ActivityFinishedAdapter extends PagedListAdapter<ActivityInfoData> {
        public ActivityFinishedAdapter(HashMap<String, String> params) {
            // Twenty items per page from the shared activity-list URL.
            super(ActivityFinishedFragment.this.getActivity(), AppConfig.getActivityListUrl(), params, 20);
        }

        @Override
        protected String getItemKey() {
            // Each response holds its entries under the item key.
            return "item";
        }

        @Nullable
        @Override
        public DataListResults loadResults(boolean refresh, boolean readCache) {
            // Delegates unchanged to the base loader.
            return super.loadResults(refresh, readCache);
        }

        @Nullable
        @Override
        protected Collection<ActivityInfoData> parseItemsWithHeader(JSONObject json) {
            // Delegates unchanged to the base header parsing.
            return super.parseItemsWithHeader(json);
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(ActivityFinishedFragment.this.getActivity()).inflate(R.layout.adapter_activityplatform_home, parent, false);
        }

        @Override
        public void bindView(View view, final ActivityInfoData info, int position, boolean isLoadMore) {
            ActivityPlatformItemLayout layout = (ActivityPlatformItemLayout) view;
            // Passes 3 where the collect list passes 2, so the row layout can tell the two lists
            // apart.
            layout.bind(info, isLoadMore, 3);

            View contentView = ViewFinder.find(view, R.id.ll_content);
            // The listener is replaced on each bind, so a reused row opens the activity it
            // currently shows.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // A missing store id is sent as the text "null", since String.valueOf prints
                    // null that way.
                    bundle.putString("StoreId", String.valueOf(mStoreId));
                    bundle.putString("Activity_Id", info.ActivityId);
                    bundle.putString("Activity_Name", info.Title);
                    IntentUtil.redirect(ActivityFinishedFragment.this.getActivity(), ApplyActivity.class, false, bundle);
                }
            });
        }

        @Override
        public void onLoaded(DataListResults<ActivityInfoData> results, boolean isLoadMore) {
        }
    }
}
