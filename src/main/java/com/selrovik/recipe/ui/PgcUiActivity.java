/*
 * Screen that lists PGC items for one id; show or a launching URI supplies the id and title, and
 * onInitViewData sends the id with a PgcAlbumAdapter request. A title bar overlays the list and
 * fades from transparent to opaque as the list's top view scrolls up behind it. Scroll events,
 * onResume and a posted runnable all reach changeBarAlphaByListView, which turns the top view's
 * position into an alpha for changeBarAlpha. onInitViewData relies on the views stored by
 * onFindViews.
 */
package com.selrovik.recipe.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.ViewFinder;

import java.util.Map;

public class PgcUiActivity extends RootActivity implements View.OnClickListener {
    private String id;
    private ImageView mBackView;
    private View mBar;
    DataListLayout mDataListLayout;
    /**
     * Null until the first changeBarAlpha call, so that call always applies a style; later swaps
     * happen only when the opaque state flips.
     */
    private Boolean mLastCheckBar;
    private Map<String, String> mParams;
    private View mSpace;
    TextView mTitle;

    final void changeBarAlpha(float alpha) {
        // Float.MIN_VALUE is the smallest positive float, so any alpha above zero counts as
        // visible.
        boolean starred = alpha > Float.MIN_VALUE;
        if (mLastCheckBar == null || starred != mLastCheckBar) {
            mLastCheckBar = starred;
            mBar.setBackgroundResource(starred ? 2131492924 : R.drawable
                .bg_title_bar_transparent);
            mTitle.setVisibility(starred ? View.VISIBLE : View.INVISIBLE);

            mBackView.setImageResource(starred ? R.drawable.icon_left_nav_dark : R.drawable
                .icon_left_nav_white);
        }
        if (starred) {
            // Maps alpha 0 to 1 onto the drawable's 0 to 255 range; for example, 0.5 gives
            // Math.round(127.5) = 128.
            mBar.getBackground().setAlpha(Math.round(255 * alpha));
        }
    }

    final void changeBarAlphaByListView(AbsListView data) {
        View item = ViewFinder.find(data.getChildAt(0), R.id.pgcUiTopView);
        // With no top view in the first visible row, the spacer takes the bar height and the bar
        // keeps its last alpha.
        if (item == null) {
            changeSpaceViewLayout(mBar.getHeight());
            return;
        }
        changeSpaceViewLayout(0);
        int[] location = new int[2];
        item.getLocationOnScreen(location);
        int barHeight = mBar.getBottom();
        int value = location[1] + item.getHeight();
        // The bar becomes opaque as the top view scrolls up behind it
        int height = barHeight;
        if (value > 0) {
            // With barHeight 100, a top-view bottom at 150 gives 50 and alpha 0.5. At 250 it gives
            // -50, clamped to 0. At 80 it gives 120, clamped to 100, and a bottom at or above 0
            // keeps 100, fully opaque.
            height = barHeight - (value - barHeight);
            if (height < 0)
                height = 0;
            if (height > barHeight)
                height = barHeight;
        }
        changeBarAlpha((float) height / barHeight);
    }

    private void changeSpaceViewLayout(int newHeight) {
        ViewGroup.LayoutParams layoutParams = mSpace.getLayoutParams();
        layoutParams.height = newHeight;
        mSpace.setLayoutParams(layoutParams);
    }

    /**
     * Stores one query parameter under the same key; a missing parameter is stored as null.
     */
    private static void putString(Bundle paramBundle, Uri paramUri, String paramString) {
        String str = paramUri.getQueryParameter(paramString);
        paramBundle.putString(paramString, str);
    }

    /**
     * Starts this screen, passing the URI's id and title query parameters as extras; a null
     * argument does nothing.
     */
    public static void show(Activity paramActivity, Uri paramUri) {
        if ((paramActivity == null) || (paramUri == null))
            return;
        Bundle extrasBundle = new Bundle();
        putString(extrasBundle, paramUri, "id");
        putString(extrasBundle, paramUri, "title");
        IntentUtil.redirect(paramActivity, PgcUiActivity.class, false, extrasBundle);
    }

    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.status_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.status_layout).setOnClickListener(this);

        this.mDataListLayout.setOnScrollListener(new ChangeBarAlphaScrollListener(this));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Uri data = getIntent().getData();
        // Copies id and title from a launching URI into the extras, where onInitViewData reads
        // them.
        if (data != null) getIntent().putExtra("id", data.getQueryParameter("id")).putExtra("title", data.getQueryParameter("title"));
        setContentView(R.layout.activity_pgc_ui);
    }

    public void onDestroy() {
        super.onDestroy();
        mDataListLayout.setAdapter(null);
    }

    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = ((DataListLayout) findViewById(R.id.list));
        mBar = findViewById(R.id.bar);
        mSpace = findViewById(R.id.spaceView);
        mTitle = ((TextView) findViewById(R.id.title));
        mBackView = ((ImageView) findViewById(2131560141));
        mDataListLayout.getLoadingLayout().setBackgroundResource(R.color.transparent);

        ((ViewGroup.MarginLayoutParams) mBar.getLayoutParams()).topMargin = RecipeApplication.getBarTopMargin();
        ListView localListView = (ListView) mDataListLayout.getListView();
        localListView.setDescendantFocusability(262144);
        localListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.d1));
        localListView.setVerticalScrollBarEnabled(false);
        localListView.setSelector(R.drawable.item_selector_gray_alpha);
    }

    protected void onInitViewData() {
        super.onInitViewData();
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            this.id = intent.getStringExtra("id");
            this.mTitle.setText(title == null ? "" : title);

            this.mParams = RecipeApplication.instance.getRequestParams(getApplicationContext());
            // A missing id is sent as an empty string rather than left out.
            this.mParams.put("id", this.id == null ? "" : this.id);
            PgcAlbumAdapter adapter = new PgcAlbumAdapter(this, this.mParams);
            adapter.setListRefreshEnabled(true);
            adapter.setCanLoadMore(true);
            mDataListLayout.setAdapter(adapter);
            mDataListLayout.setShowFloatView(false);
            // Posted so the first alpha is computed later on the UI thread, after the list has had
            // a chance to lay out its rows.
            mDataListLayout.post(new ChangeBarAlphaRunnable(this));
        } else {
            // Without an intent there is no id to load, so the screen closes.
            finish();
        }
    }

    public void onResume() {
        super.onResume();
        // Syncs the bar with the list position again when the screen comes back.
        changeBarAlphaByListView(this.mDataListLayout.getListView());
    }

    public void onStart() {
        super.onStart();
        this.mDataListLayout.start();
    }
}
