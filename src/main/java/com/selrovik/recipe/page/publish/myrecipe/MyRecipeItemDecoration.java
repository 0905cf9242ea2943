/*
 * Puts a gap of 8dp, converted to pixels once, below every item of a RecyclerView.
 */
package com.selrovik.recipe.page.publish.myrecipe;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap under each recipe row.
 */
public class MyRecipeItemDecoration extends RecyclerView.ItemDecoration {
    private final int mGap;

    public MyRecipeItemDecoration(Context context) {
        // The density turns 8dp into pixels: 8 at density 1 and 24 at density 3. The cast drops
        // any fraction.
        mGap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the gap at its bottom edge only.
        outRect.set(0, 0, 0, mGap);
    }
}
