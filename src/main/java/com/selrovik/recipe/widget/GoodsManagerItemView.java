/*
 * Fills a seller's goods row from GoodsManagerItemData, looking each child view up by id on every
 * call. It keeps no state and sets no click handling.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.GoodsManagerItemData;

/**
 * A seller's goods row: cover, title, price, stock and sales.
 */
public class GoodsManagerItemView extends LinearLayout {

    public GoodsManagerItemView(Context context) {
        super(context);
    }

    public GoodsManagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(GoodsManagerItemData data, boolean scrolling) {
        // scrolling is passed as the loader's performance flag, with the default content image as
        // the placeholder.
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) findViewById(R.id.goods_cover),
                R.drawable.default_content_image, data.CoverUrl, scrolling);
        ((TextView) findViewById(R.id.goods_title)).setText(data.Title);
        ((TextView) findViewById(R.id.goods_price)).setText(getResources().getString(R.string.goods_price, data.DealPrice));
        ((TextView) findViewById(R.id.goods_stock)).setText(getResources().getString(R.string.goods_stock_sales, data.Stock, data.SaleCount));
    }
}
