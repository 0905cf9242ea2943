/*
 * Lays an overlay, inflated once, over the layout's own children and switches it between three
 * states: progress showing, failure text with reload button showing, or both parts hidden. Every
 * public method except addBindView first calls ensureViews, so the overlay exists whether the
 * layout came from XML (built in onFinishInflate) or from code. Each state change also hides or
 * shows every view registered through addBindView.
 */
package com.selrovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers its content while it loads: a progress view, then either the content or a failure message
 * with a reload button.
 */
public class LoadingLayout extends FrameLayout {
    private View mProgressView;
    private View mFailedLayout;
    private TextView mFailedView;
    private Button mReloadButton;
    /**
     * Views outside this layout whose visibility follows the state, set in the order they were
     * added; a view added twice is simply set twice.
     */
    private final List<View> mBindViews = new ArrayList<View>();

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    /**
     * The null check on mProgressView makes inflation happen once; all four fields are filled in
     * the same pass, so that one check covers them.
     */
    private void ensureViews() {
        if (mProgressView == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, this, false);
            mProgressView = view.findViewById(R.id.loading_progress);
            mFailedLayout = view.findViewById(R.id.loading_failed_layout);
            mFailedView = (TextView) view.findViewById(R.id.loading_failed_text);
            mReloadButton = (Button) view.findViewById(R.id.loading_reload);
            // Added last with MATCH_PARENT, the overlay covers the whole frame and draws above any
            // children inflated from XML.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /**
     * The view is hidden while loading or failed, and shown once loading stops.
     */
    public void addBindView(View view) {
        mBindViews.add(view);
    }

    public void startLoading() {
        ensureViews();
        setVisibility(VISIBLE);
        mProgressView.setVisibility(VISIBLE);
        mFailedLayout.setVisibility(GONE);
        showBindViews(false);
    }

    public void stopLoading() {
        ensureViews();
        mProgressView.setVisibility(GONE);
        // The layout's own visibility is left as it is; only the overlay parts are hidden, so the
        // bound views show through.
        mFailedLayout.setVisibility(GONE);
        showBindViews(true);
    }

    public void failedLoading() {
        ensureViews();
        setVisibility(VISIBLE);
        mProgressView.setVisibility(GONE);
        mFailedLayout.setVisibility(VISIBLE);
        // The failure text is reset on every call, so text set through getFailedView is replaced
        // by the next failedLoading and must be set after it.
        mFailedView.setText(R.string.loading_failed);
        showBindViews(false);
    }

    public TextView getFailedView() {
        ensureViews();
        return mFailedView;
    }

    public Button getReloadButton() {
        ensureViews();
        return mReloadButton;
    }

    private void showBindViews(boolean show) {
        for (View view : mBindViews) {
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
