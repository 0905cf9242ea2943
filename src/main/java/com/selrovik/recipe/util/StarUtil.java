package com.selrovik.recipe.util;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrovik.recipe.R;

/**
 * A recipe's rating shown as a row of stars.
 */
public class StarUtil {
    private static final int MAX_STARS = 5;

    /**
     * Fills the layout with the rating's stars, at most five.
     */
    public static void SetRatingNums(LinearLayout layout, int nums) {
        layout.removeAllViews();
        int size = layout.getResources().getDimensionPixelSize(R.dimen.star_size);
        for (int i = 0; i < Math.min(nums, MAX_STARS); i++) {
            ImageView star = new ImageView(layout.getContext());
            star.setImageResource(R.drawable.star);
            layout.addView(star, new LinearLayout.LayoutParams(size, size));
        }
    }
}
