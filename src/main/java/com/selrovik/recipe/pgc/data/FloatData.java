/*
 * Binds one list item: loads the image at index TOP_START into a fixed ImageView through
 * ImageLoaderUtilV2, with a placeholder drawable while loading, and makes the whole item view
 * clickable through a FloatClickListener that holds this item.
 */
package com.selrovik.recipe.pgc.data;

import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.page.data.ListItemData;

public class FloatData extends ListItemData {
    private static final int BOTTOM_START = 2;
    private static final int COLUMN = 2;
    private static final int TOP_START = 0;

    public void show(View view, boolean performance) {
        ImageView imageView = (ImageView) view.findViewById(2131558962);
        String imgUrl = getSafeImg(TOP_START);
        ImageLoaderUtilV2.instance.setImagePerformance(imageView, 2130838098,
                imgUrl, performance);
        view.setOnClickListener(new FloatClickListener(this));
    }
}
