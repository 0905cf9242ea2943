/*
 * Adds a total count and a strip of preview images, taken from imgs starting at index 1, to the
 * PgcTipsData binding.
 */
package com.selrovik.recipe.pgc.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

public class PgcAlbumData extends PgcTipsData {
    private int total;

    private void showImageList(ViewGroup container, boolean performance) {
        // The strip appears only with six or more images; with five or fewer the whole container
        // is hidden.
        if ((this.imgs == null) || (this.imgs.size() <= 5)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // One child per image after the first, capped by the child count; for example, 7
            // images and 8 children give count 6, showing imgs[1] to imgs[6].
            int count = Math.min(this.imgs.size() - 1, container.getChildCount());
            int index;
            for (index = 0; index < count; index++) {
                ImageView imageView = (ImageView) container.getChildAt(index);
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtilV2.instance.setImagePerformance(imageView, 2130837787, getSafeImg(index + 1), performance);
            }
            if (count < container.getChildCount())
                for (index = count; index < container.getChildCount(); ++index) {
                    ImageView iv = (ImageView) container.getChildAt(index);
                    iv.setVisibility(View.INVISIBLE);
                }
        }
    }

    public void show(View view, boolean performance) {
        super.show(view, performance);

        TextView textView = (TextView) view.findViewById(R.id.totalView);
        textView.setText(String.valueOf(this.total));
        ViewGroup container = (ViewGroup) view.findViewById(R.id.bottomContainer);
        showImageList(container, performance);
    }
}
