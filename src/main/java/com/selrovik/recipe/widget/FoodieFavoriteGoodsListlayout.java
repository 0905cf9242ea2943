/*
 * Binds a foodie favorite goods item into child views that it looks up by id on each call, and
 * makes a tap open the goods detail screen. It caches no views and keeps no state beyond the click
 * listener.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.GoodsDetailActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.GoodsSearchResultItem;

/**
 * A foodie favorite's cover, title, store and likes; a tap opens the goods.
 */
public class FoodieFavoriteGoodsListlayout extends LinearLayout {

    public FoodieFavoriteGoodsListlayout(Context context) {
        super(context);
    }

    public FoodieFavoriteGoodsListlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final GoodsSearchResultItem data, boolean scrolling) {
        // scrolling is passed as the loader's performance flag, with the default content image as
        // the placeholder.
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) findViewById(R.id.foodie_cover),
                R.drawable.default_content_image, data.getCoverUrl(), scrolling);
        ((TextView) findViewById(R.id.foodie_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.foodie_store)).setText(data.getStoreTitle());
        ((TextView) findViewById(R.id.foodie_like)).setText(String.valueOf(data.getLikeCount()));
        // The listener is replaced on each bind, so a reused row opens the goods bound last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail screen reads the goods id under the key "id".
                bundle.putInt("id", data.getGoodsId());
                IntentUtil.redirect(getContext(), GoodsDetailActivity.class, false, bundle);
            }
        });
    }
}
