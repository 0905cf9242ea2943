/*
 * Shows a vertically scrolling list of notices for one session. The session id from the launching
 * intent becomes the only request parameter of a list adapter, and that adapter is placed in a
 * pull-to-refresh container that starts loading at once. onInitViewData needs the bound view from
 * onFindViews and the id from onInit, so both of those hooks must run before it.
 */
package com.selrovik.recipe.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.menu.delegate.MenuEntry;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

import java.util.HashMap;
import java.util.Map;

public class NoticeActivity extends RootActivity {

    @BindView(R.id.data_recycled_layout)
    DataRecycledLayout mDataListLayout;

    /**
     * Replaced in onInit. getStringExtra returns null when the intent has no "sessionId" extra,
     * and that null would then go into the request parameters.
     */
    String mSessionId = "";
    NoticeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        ButterKnife.bind(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mSessionId = getIntent().getStringExtra("sessionId");
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        RecyclerView recyclerView = mDataListLayout.getRecycledView();
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With a cache size of zero, rows that scroll off screen go straight back to the shared
        // pool and are not kept bound.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", mSessionId);
        mAdapter = new NoticeAdapter(recyclerView.getContext(), params);
        mAdapter.setLoadMoreEnabled(true);
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.setRefreshEnabled(true);
        // Refreshing right away loads the first page without waiting for the user to pull.
        mDataListLayout.startRefresh();
    }

    /**
     * Builds on the base adapter's setup by adding a MenuEntry delegate, so rows can be rendered
     * by that delegate as well.
     */
    private class NoticeAdapter extends BaseNoticeAdapter {
        public NoticeAdapter(Context context, Map<String, String> params) {
            super(context, params);
            addDelegate(new MenuEntry());
        }
    }
}
