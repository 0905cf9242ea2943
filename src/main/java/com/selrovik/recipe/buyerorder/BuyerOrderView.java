/*
 * A cart list view whose loaded data is a list of goods.
 */
package com.selrovik.recipe.buyerorder;

import com.selrovik.recipe.shoppingcart.CartListView;
import com.selrovik.recipe.shoppingcart.Goods;

import java.util.ArrayList;

public interface BuyerOrderView extends CartListView<ArrayList<Goods>> {
}
