/*
 * Binds one item of the middle flow row, either as one image or, when uiType is middleFlowPuzzle,
 * as a grid of Crop4ImageView tiles. It then sets the title and opens url when the item layout is
 * tapped.
 */
package com.selrovik.recipe.ui.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.data.ListItemData;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.Crop4ImageView;

public class MiddleFlowDefaultData extends ListItemData {

    public void show(View paramView, boolean paramBoolean) {
        ImageView imageView = (ImageView) paramView.findViewById(R.id.img);
        ViewGroup viewGroup = (ViewGroup) paramView.findViewById(R.id.puzzleImg);
        // Only the visibility of the two image holders changes, so one inflated layout serves both
        // types.
        if (uiType.equals(UiTypeUtil.UiType.middleFlowPuzzle.name())) {
            imageView.setVisibility(View.GONE);
            viewGroup.setVisibility(View.VISIBLE);
            showCrop4Image(viewGroup, paramBoolean);
        } else {
            imageView.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.GONE);
            ImageLoaderUtilV2.instance.setImagePerformance(imageView, 2130837787, getSafeImg(0), paramBoolean);
        }
        TextView textView = (TextView) paramView.findViewById(R.id.title);
        textView.setText(this.title);
        OpenUrlUtil.attachToOpenUrl(paramView.findViewById(R.id.itemLayout), this.url);
    }

    public void showCrop4Image(ViewGroup paramViewGroup, boolean paramBoolean) {
        // Tile i gets image i, in child order; every child of the puzzle container must be a
        // Crop4ImageView, or the cast fails.
        for (int i = 0; i < paramViewGroup.getChildCount(); i++) {
            Crop4ImageView crop4ImageView = (Crop4ImageView) paramViewGroup.getChildAt(i);
            ImageLoaderUtilV2.instance.setImagePerformance(crop4ImageView, 2130837787, getSafeImg(i), paramBoolean);
        }
    }

}
