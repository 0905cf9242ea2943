/*
 * Binds one top banner page: it pushes the root down by the application's bar top margin, loads
 * the first image, shows or hides the title, and makes the info area open the url.
 */
package com.selrovik.recipe.ui.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.page.data.ListItemData;
import com.selrovik.recipe.util.OpenUrlUtil;

public class TopFlowDefaultData extends ListItemData {

    @Override
    public void show(View view,boolean isPause) {
        ImageView image = (ImageView) view.findViewById(R.id.image);
        //增加顶部margin
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.findViewById(
                R.id.rl_root).getLayoutParams();
        // The margin is written straight into the existing layout params object of rl_root.
        layoutParams.topMargin = RecipeApplication.getBarTopMargin();
        ImageLoaderUtilV2.instance.setImagePerformance(image, R.drawable.default_topflow_image, getSafeImg(0),isPause);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (title == null || title.length() == 0) {
            // INVISIBLE rather than GONE keeps the title's space, so the layout does not shift
            // when the title is null or empty.
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        // Only the ll_info area opens the url, not the whole page.
        OpenUrlUtil.attachToOpenUrl(view.findViewById(R.id.ll_info), url);
    }
}
