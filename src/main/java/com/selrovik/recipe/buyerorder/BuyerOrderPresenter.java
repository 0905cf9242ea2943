/*
 * Fixes the cart presenter base to a buyer-order view and goods-list data.
 */
package com.selrovik.recipe.buyerorder;

import com.selrovik.recipe.shoppingcart.CartPresenter;
import com.selrovik.recipe.shoppingcart.Goods;

import java.util.ArrayList;

public abstract class BuyerOrderPresenter extends CartPresenter<BuyerOrderView, ArrayList<Goods>> {
}
