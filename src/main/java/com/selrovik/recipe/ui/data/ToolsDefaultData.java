/*
 * Binds one tool entry: its title text, its first image loaded with a placeholder, and a tap on
 * the whole view that opens the entry's url.
 */
package com.selrovik.recipe.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.data.ListItemData;
import com.selrovik.recipe.util.OpenUrlUtil;

public class ToolsDefaultData extends ListItemData {

    /**
     * @see ListItemData#show(View, boolean)
     */
    @Override
    public void show(View view,boolean isPause) {
        ((TextView)view.findViewById(R.id.tv_title)).setText(title);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
        // isPause is passed through to the image loader, and index 0 selects the first image.
        ImageLoaderUtilV2.instance.setImagePerformance(ivImage, R.drawable.default_two_image, getSafeImg(0),isPause);
        OpenUrlUtil.attachToOpenUrl(view, url);
    }
}
