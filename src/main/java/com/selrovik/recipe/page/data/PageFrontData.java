package com.selrovik.recipe.page.data;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * An item of a page with its picture, its title and the link it opens; a layout may leave out
 * the picture or the title.
 */
public class PageFrontData extends ListItemData {

    @Override
    public void show(View view, boolean fling) {
        View image = view.findViewById(R.id.img);
        if (image instanceof ImageView) {
            ImageLoaderUtilV2.instance.setImagePerformance((ImageView) image, R.drawable.empty_photo_default, getSafeImg(0), fling);
        }
        setText(view, R.id.name, Html.fromHtml(TextUtils.isEmpty(title) ? "" : title));
        view.setTag(R.id.tag_logstat, _logstat);
        OpenUrlUtil.attachToOpenUrl(view, url);
    }
}
