/*
 * Shows the discover tab as one DataListLayout fed by FindAdapter, which requests the
 * recommended-collect API, parses each reply into a CollectDataSet and flattens it into rows
 * through sort(). Each row's ViewType value picks both the item layout, through its layoutRes, and
 * the view type number, through its ordinal, so the two stay in step. The adapter is set and the
 * first load started in onInitViewData, refresh is passed on to the list, and the adapter is
 * detached in onDestroyView. The request id of each response is stored and set as a tag on every
 * bound row.
 */
package com.selrovik.recipe.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.CollectData;
import com.selrovik.recipe.data.CollectDataSet;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONObject;

import java.util.Collection;

/**
 * The discover tab: the server's rows of tags, ads, recommended recipes, albums, wiki, tables and
 * ranks (CollectDataSet), each in the layout of its row type.
 */
public class FindFragment extends HomeChildFragment {

    private DataListLayout mDataListLayout;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mDataListLayout.setAdapter(new FindAdapter());
        mDataListLayout.setShowFloatView(false);
        mDataListLayout.loadData();
    }

    @Override
    protected void refresh() {
        mDataListLayout.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is an inner class and so holds this fragment; detaching it lets the list
        // drop that link once the view is gone.
        mDataListLayout.setAdapter(null);
    }

    private class FindAdapter extends PagedListAdapter<CollectData> {
        private String mRequestId;

        FindAdapter() {
            super(getActivity(), Config.getRecipeCollectRecommentApi(), null, 0);
        }

        @Override
        protected int getUiTypeCount() {
            return CollectData.ViewType.values().length;
        }

        @Override
        protected int getUiViewType(int position) {
            // The ordinal runs from 0 to values().length - 1, matching getUiTypeCount, and
            // createItemView maps it back through values()[viewType].
            return getItem(position).getViewType().ordinal();
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // For a row whose type has ordinal 2, getUiViewType returns 2 and this inflates
            // values()[2].layoutRes.
            return LayoutInflater.from(parent.getContext()).inflate(CollectData.ViewType.values()[viewType].layoutRes, parent, false);
        }

        @Override
        public void bindItemView(View view, CollectData data, int position, boolean scrolling) {
            // The tag is set before show runs, so the row can read the request id from its view.
            view.setTag(R.id.tag_request_id, mRequestId);
            data.show(view, scrolling);
        }

        @Override
        protected Collection<CollectData> parseItems(JSONObject json) {
            CollectDataSet dataSet = JsonUtil.jsonStringToObject(json.toString(), CollectDataSet.class);
            // A reply that does not parse gives null rather than an empty list; otherwise sort()
            // decides the row order.
            return dataSet == null ? null : dataSet.sort();
        }

        @Override
        protected void onRequestId(String requestId) {
            // Overwritten on each response, so rows bound later carry the newest id even if they
            // came from an earlier page.
            mRequestId = requestId;
        }
    }
}
