/*
 * Binds a cover image, a title and a click target from imgs, title and url. Each view is
 * null-checked, so layouts that lack any of them still bind.
 */
package com.selrovik.recipe.pgc.data;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.page.data.ListItemData;
import com.selrovik.recipe.util.OpenUrlUtil;

public class PgcFrontData extends ListItemData {
    /**
     * Subclasses that override show must call this one so these shared views still get bound.
     */
    @CallSuper
    public void show(View view, boolean performance) {
        ImageView imageView = (ImageView) view.findViewById(2131558787);
        if (imageView != null) {
            ImageLoaderUtilV2.instance.setImagePerformance(imageView, 2130837785, getSafeImg(0), performance);
        }
        TextView textView = (TextView) view.findViewById(2131558510);
        if (textView != null) {
            textView.setText(this.title);
        }
        View v = view.findViewById(2131558925);
        if (v != null)
            OpenUrlUtil.attachToOpenUrl(v, this.url);
    }
}
