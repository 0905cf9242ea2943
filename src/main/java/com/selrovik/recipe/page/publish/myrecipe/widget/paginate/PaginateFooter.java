package com.selrovik.recipe.page.publish.myrecipe.widget.paginate;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * The "loading" line shown under a list while more of it is to come.
 */
public class PaginateFooter {
    private final TextView mView;

    public PaginateFooter(RecyclerView recyclerView) {
        mView = new TextView(recyclerView.getContext());
        mView.setText(R.string.paginate_loading);
        mView.setGravity(Gravity.CENTER);
        mView.setVisibility(TextView.GONE);
        if (recyclerView.getParent() instanceof ViewGroup && recyclerView.getParent().getParent() instanceof FrameLayout) {
            ((FrameLayout) recyclerView.getParent().getParent()).addView(mView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    void show(boolean show) {
        mView.setVisibility(show ? TextView.VISIBLE : TextView.GONE);
    }
}
