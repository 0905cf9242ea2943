/*
 * Each row finds its children by id on every call, so it only works when inflated from a layout
 * that contains those ids. setGoodsInfo fills the cover, title, price, count and shipping line.
 * setStatus then decides whether the comment mark shows.
 */
package com.selrovik.recipe.storemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

/**
 * Goods of a seller's order: cover, title, price, count and shipping, and whether the buyer has
 * commented on it.
 */
public class StoreOrderGoodsLayout extends LinearLayout {

    public StoreOrderGoodsLayout(Context context) {
        super(context);
    }

    public StoreOrderGoodsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGoodsInfo(String coverUrl, Bitmap defaultBitmap, String title, String price, String shippingInfo, String num) {
        ImageLoaderUtilV2.instance.setImage((ImageView) findViewById(R.id.goods_cover), defaultBitmap, coverUrl);
        ((TextView) findViewById(R.id.goods_title)).setText(title);
        ((TextView) findViewById(R.id.goods_price)).setText(getResources().getString(R.string.goods_price, price));
        ((TextView) findViewById(R.id.goods_num)).setText("x" + num);
        TextView shipping = (TextView) findViewById(R.id.goods_shipping);
        shipping.setText(shippingInfo);
        // A null or empty shipping text hides the line rather than leaving a blank row.
        shipping.setVisibility(shippingInfo == null || shippingInfo.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Marks received goods ("70") as commented on or not.
     */
    public void setStatus(int orderStatus, int isComment) {
        TextView comment = (TextView) findViewById(R.id.goods_comment);
        // Only status 70 shows the mark; its text is set either way, so visibility alone decides
        // what the user sees.
        comment.setVisibility(orderStatus == 70 ? VISIBLE : GONE);
        // An isComment of 1 reads as commented; any other value reads as not commented.
        comment.setText(isComment == 1 ? R.string.goods_commented : R.string.goods_not_commented);
    }
}
