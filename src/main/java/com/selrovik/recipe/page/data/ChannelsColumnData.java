/*
 * Binds one channel tile: title and description as HTML text, an icon through the image loader, a
 * statistics tag, and a click that opens the item's url.
 */
package com.selrovik.recipe.page.data;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.OpenUrlUtil;

public class ChannelsColumnData extends ListItemData {
    /**
     * A null title shows as empty text, an empty desc hides its line. Both are read as HTML.
     */
    @Override
    public void show(View v, boolean fling) {
        setText(v, R.id.name, Html.fromHtml(this.title == null ? "" : this.title));
        setText(v, R.id.subject, Html.fromHtml(this.desc == null ? "" : this.desc));
        // Visibility tests the raw desc, so a desc made only of HTML tags stays visible even
        // though it renders empty.
        v.findViewById(R.id.subject).setVisibility(TextUtils.isEmpty(this.desc) ? View.GONE : View.VISIBLE);

        ImageView iconIv = (ImageView) v.findViewById(R.id.img);
        // Shows empty_photo_default as the placeholder for the first image and passes fling on to
        // the loader.
        ImageLoaderUtilV2.instance.setImagePerformance(iconIv, R.drawable.empty_photo_default, getSafeImg(0), fling);

        // 上报日志用的统计信息
        v.setTag(R.id.tag_logstat, this._logstat);

        View itemView = v.findViewById(R.id.grid_item);
        // The click goes on the grid_item child when the layout has one, else on the whole view.
        OpenUrlUtil.attachToOpenUrl(itemView != null ? itemView : v, this.url);
    }
}
