/*
 * Home tab fragment that lists activities from the activity-list endpoint with type 1, twenty per
 * page, in a refreshable DataListLayout with its own empty message. onInit reads the store id from
 * the arguments. onFindViews builds the request, styles the list, attaches the inner adapter and
 * starts loading. Each row is an ActivityPlatformItemLayout bound in mode 2, and tapping its
 * content area opens ApplyActivity with the store id, activity id and title.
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
 * 参与过活动页面
 */
public class ActivityCollectFragment extends HomeChildFragment {
    /**
     * Root view kept from onCreateContentView so that onFindViews can look up the list inside it.
     */
    private View mConvertView;
    /**
     * Null unless the arguments carry a StoreId string.
     */
    private String mStoreId;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mConvertView = inflater.inflate(R.layout.data_list_layout, container, false);
        return mConvertView;
    }

    @Override
    protected void refresh() {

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
    protected void onFindViews() {
        super.onFindViews();

        //查询参数
        HashMap<String, String> params = new HashMap<String, String>();
        // ActivityFinishedFragment queries the same URL with type 2, so this value is what
        // separates the two lists.
        params.put("type", "1");
        DataListLayout dataListLayout = ((DataListLayout) mConvertView.findViewById(R.id.data_list_layout));

        //数据适配器
        ActivityCollectAdapter adapter = new ActivityCollectAdapter(params);
        ListView listView = (ListView) dataListLayout.getListView();
        // Rows get no divider gap, the null_drawable selector and no vertical scrollbar.
        listView.setDividerHeight(0);
        listView.setSelector(R.drawable.null_drawable);
        listView.setVerticalScrollBarEnabled(false);
        dataListLayout.setAdapter(adapter);
        dataListLayout.setBackgroundColor(getResources().getColor(R.color.vcccccc));
        dataListLayout.setRefreshEnabled(true);
        dataListLayout.setShowFloatView(false);
        dataListLayout.loadData();
        // Empty-state view inflated into the list layout; its label is set to no_join_activity.
        View emptyView = dataListLayout.inflateEmptyView(R.layout.activity_empty_view);
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
        textView.setText(R.string.no_join_activity);
    }

    private class ActivityCollectAdapter extends PagedListAdapter<ActivityInfoData> {
        public ActivityCollectAdapter(HashMap<String, String> params) {
            super(ActivityCollectFragment.this.getActivity(), AppConfig.getActivityListUrl(), params, 20);
        }

        @Override
        protected String getItemKey() {
            // Entries are read from the item key of each response JSON.
            return "item";
        }

        @Nullable
        @Override
        public DataListResults loadResults(boolean refresh, boolean readCache) {
            return super.loadResults(refresh, readCache);
        }

        @Nullable
        @Override
        protected Collection<ActivityInfoData> parseItemsWithHeader(JSONObject json) {
            return super.parseItemsWithHeader(json);
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(ActivityCollectFragment.this.getActivity()).inflate(R.layout.adapter_activityplatform_home, parent, false);
        }

        @Override
        public void bindView(View view, final ActivityInfoData info, int position, boolean isLoadMore) {
            ActivityPlatformItemLayout layout = (ActivityPlatformItemLayout) view;
            // The third argument is 2 here and 3 in the finished list, so the shared row layout
            // can tell the two lists apart.
            layout.bind(info, isLoadMore, 2);

            View contentView = ViewFinder.find(view, R.id.ll_content);
            // The listener is set on every bind, so a recycled row always opens the activity it
            // now shows.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // String.valueOf turns a null store id into the text "null" rather than
                    // leaving the extra null.
                    bundle.putString("StoreId", String.valueOf(mStoreId));
                    bundle.putString("Activity_Id", info.ActivityId);
                    bundle.putString("Activity_Name", info.Title);
                    IntentUtil.redirect(ActivityCollectFragment.this.getActivity(), ApplyActivity.class, false, bundle);
                }
            });
        }

        @Override
        public void onLoaded(DataListResults<ActivityInfoData> results, boolean isLoadMore) {
        }
    }
}
