/*
 * Passes the goods list returned by CartDataSource's shared instance for get(2) straight to the
 * attached view, ignoring the tag and clearOldData.
 */
package com.selrovik.recipe.buyerorder;

import com.selrovik.recipe.shoppingcart.CartDataSource;
import com.selrovik.recipe.shoppingcart.Goods;

import java.util.ArrayList;

public class BuyerGoodsLoader extends BuyerOrderPresenter {
    @Override
    public void load(String tag, boolean clearOldData) {
        ArrayList<Goods> buyGoods = (ArrayList<Goods>) CartDataSource.getInstance().get(2);
        ((BuyerOrderView) getView()).onLoaded(buyGoods);
    }
}
