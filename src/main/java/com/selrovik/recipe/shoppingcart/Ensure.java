package com.selrovik.recipe.shoppingcart;

import com.selrovik.common.util.JsonInterface;

import java.util.ArrayList;

/**
 * A page of the buyer's orders, one StoreItem per order. noMoreItem is set when a further page
 * brought nothing.
 */
public class Ensure implements JsonInterface {
    public ArrayList<StoreItem> items;
    public boolean noMoreItem;

    /**
     * An order with one store: its state (10 unpaid, 20 paid, 30 refund asked, 60 shipped, 70
     * received, 80 cancelled), the seconds left to pay, its amounts, goods and delivery.
     */
    public static class StoreItem implements JsonInterface {
        public int OrderSn;
        public int StoreId;
        public String StoreName;
        public int OrderStatus;
        public int RemainTime;
        public float SubAmount;
        public float ShippingFee;
        public int PayType;
        public String Consignee;
        public String Mobile;
        public String Address;
        public String ShippingInfo;
        public String OrderTime;
        public ArrayList<Goods> Goods;
    }
}
