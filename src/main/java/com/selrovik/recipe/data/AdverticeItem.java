/*
 * Shows one ad in a view and makes its click open the ad link. show() loads the picture into the
 * R.id.img ImageView, with a default image as placeholder, and sets a click listener that opens
 * BlankActivity with the link.
 */
package com.selrovik.recipe.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.NoProguard;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.R;

/**
 * One ad of the discover feed's ad pager: its picture and the link it opens. SortIndex places
 * the pager among the feed's rows.
 */
public class AdverticeItem implements NoProguard {
    /**
     * Package-private, so code in this package can read it directly.
     */
    int SortIndex;
    private String Title;
    private String Img;
    private String Url;

    public void show(View view, boolean performance) {
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        // The title becomes the picture's content description for accessibility.
        imageView.setContentDescription(Title);
        // The performance flag is passed straight to ImageLoaderUtilV2.
        ImageLoaderUtilV2.instance.setImagePerformance(imageView, R.drawable.default_content_image, Img, performance);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty Url a click does nothing, though the listener is still set.
                if (!TextUtils.isEmpty(Url)) {
                    Bundle bundle = new Bundle();
                    // BlankActivity gets the link as "Push_Url" and the title as "title".
                    bundle.putString("Push_Url", Url);
                    bundle.putString("title", Title);
                    IntentUtil.redirect(v.getContext(), BlankActivity.class, false, bundle);
                }
            }
        });
    }
}
