package com.selrovik.recipe.shoppingcart;

import com.selrovik.common.util.JsonInterface;

/**
 * Goods in an order or the cart: cover, title, price, how many, and IsComment 1 once the buyer
 * commented on it.
 */
public class Goods implements JsonInterface {
    public int GoodsId;
    public String Title;
    public String CoverUrl;
    public float DealPrice;
    public int GoodsNum;
    public int IsComment;
}
