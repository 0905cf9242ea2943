/*
 * Shows the users taking part in one activity task, on a pink background, in a list that loads
 * lazily. The activity id and the hasGetWealth flag come from the fragment arguments and are sent
 * as request parameters. The adapter parses each result's "dataset" array into HeartbeatItem rows.
 * Each row shows the progress text, avatar, a progress bar, the status button text and the
 * nickname. mDataListLayout is filled in by HeartBeatFragment_ViewBinding.
 */
package com.selrovik.recipe.newactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.fragment.BaseFragment;
import com.selrovik.recipe.menu.paging.DefaultPageParameterCallback;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.page.widget.PureDataWidget;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.widget.CornersImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeartBeatFragment extends BaseFragment {

    HeartbeatAdapter listAdapter;
    @BindView(R.id.rv_list)
    DataRecycledLayout mDataListLayout;
    private String title;
    private String activityId;
    private int wealthFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; a missing "hasGetWealth" reads as 0 through Bundle.getInt.
        title = getArguments().getString("title");
        activityId = getArguments().getString("activityId");
        wealthFlag = getArguments().getInt("hasGetWealth");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fragment_list, container, false);
        // The same pink is set on the root view here and on the list layout in initList.
        view.setBackgroundColor(Color.parseColor("#fd868f"));
        return view;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        initList();
    }

    private void initList() {
        mDataListLayout.getRecycledView().setLayoutManager(new LinearLayoutManager(getContext()));
        mDataListLayout.setRefreshEnabled(false);
        mDataListLayout.setBackgroundColor(Color.parseColor("#FD868F"));
        // No empty-state picture, only the no_data text.
        mDataListLayout.setEmptyInfo(0, R.string.no_data);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", activityId);
        // The flag travels as a decimal string, e.g. 1 becomes "1".
        maps.put("hasGetWealth", Integer.toString(wealthFlag));
        listAdapter = new HeartbeatAdapter(maps);
        listAdapter.setPreviewCacheEnable(true);
        mDataListLayout.setAdapter(listAdapter);
        mDataListLayout.loadData();
    }

    @Override
    protected boolean isLazyLoadData() {
        return true;
    }

    private class HeartbeatAdapter extends PureDataWidget {

        @Override
        public void showData(View view, Object data, int position, boolean isBottom) {
            // Every object handed over comes from getListDataFromResult, which produces only
            // HeartbeatItem instances.
            bindItem(view, (HeartbeatItem) data, position, isBottom);
        }

        public HeartbeatAdapter(Map<String, String> maps) {
            super(HopRequest.HopRequestConfig.ACTIVITY_TASK_USERS.getAction(), maps);
            // Page parameters for each request come from DefaultPageParameterCallback.
            setPageParameterCallback(new DefaultPageParameterCallback());
        }

        @Override
        public int getDataViewType(int position) {
            // The layout id doubles as the view type, so createDataView can inflate viewType
            // directly.
            return R.layout.new_activity_item;
        }

        @Override
        public View createDataView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(viewType, parent, false);
        }

        public void bindItem(View convertView, HeartbeatItem item, int position, boolean isBottom) {
            TextView tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
            TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            CornersImageView ivUserHead = (CornersImageView) convertView.findViewById(R.id.iv_user_head);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_heartbeat);
            Button btnHeartBeat = (Button) convertView.findViewById(R.id.btn_heartbeat);
            tvProgress.setText(item.progress);
            ImageLoaderUtilV2.instance.setImage(ivUserHead, R.drawable.default_large, item.user.avatarUrl);
            // The bar takes an integer percentage that truncates: 3 of 4 tasks gives 300 / 4 = 75,
            // and 1 of 3 gives 33.
            progressBar.setProgress(item.taskNumber * 100 / item.totalNumber);
            btnHeartBeat.setText(item.viewStatus);
            tvUserName.setText(item.user.nickname);
        }

        @Nullable
        @Override
        protected Collection<HeartbeatItem> getListDataFromResult(@NonNull JSONObject resultObject) {
            JSONArray array = resultObject.optJSONArray("dataset");
            List<HeartbeatItem> itemList = new ArrayList<>();
            // A missing or empty "dataset" yields an empty list; otherwise the array is
            // re-serialized and converted to HeartbeatItem objects by JsonUtil.
            return !ArrayUtil.isEmpty(array) ? JsonUtil.jsonArrayStringToList(array.toString(), HeartbeatItem.class) : itemList;
        }
    }

    /**
     * One participant row, filled by JsonUtil from a dataset entry; user supplies the avatar url
     * and nickname.
     */
    static class HeartbeatItem extends DataSetItem {
        String status;
        String progress;
        int taskNumber;
        int totalNumber;
        int wealth;
        String viewStatus;
        String hasGetWealth;
        User user;
        String taskId;
    }

}
