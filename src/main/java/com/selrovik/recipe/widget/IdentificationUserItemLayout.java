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
import com.selrovik.recipe.data.NewsRecommendGood;

/**
 * New goods with the user who recommends them: the user's avatar, name and what they are known
 * for above the goods' cover, title and price; a tap opens the goods.
 */
public class IdentificationUserItemLayout extends LinearLayout {

    public IdentificationUserItemLayout(Context context) {
        super(context);
    }

    public IdentificationUserItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param maxTitleLines how many lines the goods' title may take
     */
    public void bindData(final NewsRecommendGood data, boolean scrolling, int maxTitleLines) {
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) findViewById(R.id.user_avatar),
                R.drawable.default_low, data.Avatar, scrolling);
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) findViewById(R.id.goods_cover),
                R.drawable.default_content_image, data.ImgUrl, scrolling);
        ((TextView) findViewById(R.id.user_name)).setText(data.UserName);
        ((TextView) findViewById(R.id.user_identification)).setText(data.Identification);
        TextView title = (TextView) findViewById(R.id.goods_title);
        title.setMaxLines(maxTitleLines);
        title.setText(data.Title);
        ((TextView) findViewById(R.id.goods_price)).setText(getResources().getString(R.string.goods_price, data.DealPrice));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", data.GoodsId);
                IntentUtil.redirect(getContext(), GoodsDetailActivity.class, false, bundle);
            }
        });
    }
}
