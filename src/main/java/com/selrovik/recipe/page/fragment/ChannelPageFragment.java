/*
 * Shows a recipe channel as a two-column staggered grid fed by ChannelAdapter, under an action bar
 * that fades in as the first item scrolls beneath it. The channel's title and name come from the
 * hosting activity's "uri" extra, and the activity closes if that extra is missing. onFindViews
 * binds the views, onInitViewData builds the list and adapter, and onBindListener attaches the
 * scroll listener. changeBarAlphaByListView turns the first item's position into an alpha, and
 * changeBarAlpha applies it, swapping resources only when the bar switches between shown and
 * hidden.
 */
package com.selrovik.recipe.page.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;

public class ChannelPageFragment extends RootFragment implements View.OnClickListener {
    String mRequestId = "";
    DataRecycledLayout mDataRecycledLayout;
    private ImageView mBackView;
    private String mName;
    View mBar;
    private View mSpace;
    private TextView mTitle;
    private View mBottomLine;
    /**
     * Null until the first call, so the first changeBarAlpha always sets the resources and
     * visibilities.
     */
    private Boolean mLastCheckBar;

    final void changeBarAlpha(float alpha) {
        // Float.MIN_VALUE is the smallest positive float, so check is true only for a strictly
        // positive alpha, and alpha 0 hides the title and the bottom line.
        boolean check = alpha > Float.MIN_VALUE;
        if (mLastCheckBar == null || check != mLastCheckBar) {
            mLastCheckBar = check;
            mBar.setBackgroundResource(check ? 2131492932 : 2130837604);
            mTitle.setVisibility(check ? View.VISIBLE : View.INVISIBLE);
            mBottomLine.setVisibility(check ? View.VISIBLE : View.INVISIBLE);
            mBackView.setImageResource(check ? 2130837673 : 2130837676);
        }
        if (check) {
            // Maps alpha 0..1 onto 0..255. For example, 0.5 gives Math.round(127.5) = 128.
            mBar.getBackground().setAlpha(Math.round(alpha * 255));
            mBottomLine.getBackground().setAlpha(Math.round(alpha * 255));
            this.mLastAlpha = alpha;
        }

    }

    private float mLastAlpha = -1;

    final void changeBarAlphaByListView(ViewGroup v) {
        // mHasTop starts false, so the bar stays as it is until that flag is set. An empty list
        // also leaves it untouched.
        if (v.getChildCount() == 0 || !mHasTop) {
            return;
        }

        View child = v.getChildAt(0);
        int[] location = new int[2];
        int type = mDataRecycledLayout.getRecycledView().getChildAdapterPosition(child);
        int dst = 0;
        // Only when the first visible child is adapter position 0 is its bottom edge measured, in
        // screen coordinates less the status bar height. Otherwise dst stays 0.
        if (type == 0) {
            child.getLocationOnScreen(location);
            dst = child.getHeight() + location[1] - ScreenUtil.getStatusBarHeight(getActivity());
        }
        int barHeight = mBar.getBottom();
        int top;
        if (dst > 0) {
            // With barHeight 100: dst 150 gives top 50 and alpha 0.5, dst of 200 or more clamps to
            // 0 (transparent), and dst of 100 or less clamps to 100 (opaque).
            top = barHeight - (dst - barHeight);
            if (top < 0) {
                top = 0;
            }
            if (top > barHeight) {
                top = barHeight;
            }
        } else {
            // The top item is gone or has scrolled past, so the bar is fully opaque.
            top = barHeight;
        }

        float newAlpha = (float) top / (float) barHeight;
        changeBarAlpha(newAlpha);
    }

    final void changeSpaceViewLayout(int topMargin) {
        ViewGroup.LayoutParams params = mSpace.getLayoutParams();
        params.height = topMargin;
        mSpace.setLayoutParams(params);
        // A positive margin forces the opaque look without updating mLastCheckBar, so a later
        // changeBarAlpha may apply the resources again.
        if (topMargin > 0) {
            mBar.setBackgroundResource(2131492932);
            mBottomLine.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mBackView.setImageResource(2130837673);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903459, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter when the view is destroyed, so the list drops its adapter.
        mDataRecycledLayout.setAdapter(null);
    }

    @Override protected void onFindViews() {
        super.onFindViews();
        mDataRecycledLayout = (DataRecycledLayout) mContentView.findViewById(R.id.data_recycled_layout);
        mBar = mContentView.findViewById(R.id.action_bar);
        mSpace = mContentView.findViewById(R.id.space);
        mTitle = (TextView) mContentView.findViewById(R.id.tv_specify_title);
        mBottomLine = mContentView.findViewById(R.id.bottom_line);
        mBackView = (ImageView) mContentView.findViewById(R.id.iv_back);
        mContentView.findViewById(R.id.navigation_btn).setOnClickListener(this);
    }

    @Override protected void onInitViewData() {
        super.onInitViewData();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String uri = intent.getStringExtra("uri");
            if (uri == null) {
                getActivity().finish();
                return;
            }

            Uri data = Uri.parse(uri);
            String title = data.getQueryParameter("title");
            mTitle.setText(title == null ? "" : title);
            mName = data.getQueryParameter("name");

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBar.getLayoutParams();
            params.topMargin = RecipeApplication.getBarTopMargin();

            // Request parameters for ChannelAdapter: an md5 device uuid, the channel name (empty
            // if absent) and format "1".
            HashMap param = new HashMap();
            param.put("uuid", PhoneInfoUtil.md5Uuid(getActivity()));
            param.put("name", mName == null ? "" : mName);
            param.put("format", "1");

            ChannelAdapter adapter = new ChannelAdapter(this, param);
            adapter.setRefreshEnabled(true);
            adapter.setLoadMoreEnabled(true);
            // 设置LayoutManager
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(0);
            RecyclerView recyclerView = mDataRecycledLayout.getRecycledView();
            recyclerView.setBackgroundColor(Color.parseColor("#dad9d9"));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true); // 装不装饰，尺寸都是不会影响RecyclerView 的宽高的。
            recyclerView.setItemViewCacheSize(0);
            mDataRecycledLayout.setAdapter(adapter);
            mDataRecycledLayout.getRecycledView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            // Posting makes LayoutReadyTask run after the current layout pass has been queued.
            mDataRecycledLayout.post(new LayoutReadyTask(this));
        } else {
            getActivity().finish();
        }
    }

    @Override public void onStart() {
        super.onStart();
        // Pairs with onStop, which stops the adapter only if both the layout and the adapter
        // exist.
        mDataRecycledLayout.start();
    }

    @Override public void onStop() {
        super.onStop();
        if (mDataRecycledLayout != null && mDataRecycledLayout.getAdapter() != null) {
            mDataRecycledLayout.getAdapter().stop();
        }
    }

    /**
     * True only if a running process named after this package reports IMPORTANCE_FOREGROUND. A
     * null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getActivity().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    boolean mHasTop = false;

    @Override public void onResume() {
        super.onResume();
        // Recomputes the bar on resume so that it matches the list position the user comes back
        // to.
        changeBarAlphaByListView(mDataRecycledLayout.getRecycledView());
    }

    @Override protected void onBindListener() {
        super.onBindListener();
        // The listener gets this fragment so scrolling can drive the bar's alpha.
        mDataRecycledLayout.setOnScrollListener(new RecyclerScrollListener(this));
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_btn:
                getActivity().finish();
                break;
        }
    }
}
