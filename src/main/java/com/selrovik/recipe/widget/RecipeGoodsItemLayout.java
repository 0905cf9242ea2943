package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.RecipeGoodsItemData;

/**
 * A row of goods linked to a recipe: its picture, title, store and price, and a tick that says
 * whether it goes with the recipe.
 */
public class RecipeGoodsItemLayout extends LinearLayout {

    public RecipeGoodsItemLayout(Context context) {
        super(context);
    }

    public RecipeGoodsItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RecipeGoodsItemData data) {
        ImageLoaderUtilV2.instance.setImage((ImageView) findViewById(R.id.goods_cover), R.drawable.default_medium, data.CoverUrl);
        ((TextView) findViewById(R.id.goods_title)).setText(data.Title);
        ((TextView) findViewById(R.id.goods_store)).setText(data.StoreTitle);
        ((TextView) findViewById(R.id.goods_price)).setText(data.DealPrice);
        setChecked(data.IsChecked);
    }

    public void setChecked(boolean checked) {
        findViewById(R.id.goods_check).setSelected(checked);
    }
}
