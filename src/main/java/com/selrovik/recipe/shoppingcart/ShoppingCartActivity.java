package com.selrovik.recipe.shoppingcart;

import android.content.Context;
import android.content.Intent;

import com.selrovik.recipe.BaseActivity;

/**
 * The logged-in user's shopping cart. show() opens it after a goods was put in; the extra
 * "goodsId" (int) is that goods.
 */
public class ShoppingCartActivity extends BaseActivity {

    public static void show(Context context, int goodsId) {
        context.startActivity(new Intent(context, ShoppingCartActivity.class).putExtra("goodsId", goodsId));
    }
}
