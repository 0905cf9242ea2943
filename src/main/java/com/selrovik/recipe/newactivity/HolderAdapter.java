/*
 * Binds the HolderItem returned by getItem() into a recycled row view; a title view is optional,
 * while the image view must exist.
 */
package com.selrovik.recipe.newactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.message.HolderItem;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.vms.VmsItem;

/**
 * Shows the item's title (where the layout has one) and picture (cover, else img); a tap opens its
 * url.
 */
public class HolderAdapter extends VmsItem<HolderItem> {
    @Override
    public void bindView(View convertView, int position, boolean isBottom) {
        HolderItem item = getItem();
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // Layouts without a title view skip the title.
        if (title != null) {
            title.setText(item.title);
        }
        // A cover that is null or empty falls back to img; default_big is the placeholder image.
        ImageLoaderUtilV2.instance.setImage((ImageView) convertView.findViewById(R.id.image), R.drawable.default_big,
                TextUtils.isEmpty(item.cover) ? item.img : item.cover);
        OpenUrlUtil.attachToOpenUrl(convertView, item.url);
    }
}
