/*
 * Public-field data holder for one store order: consignee, logistics, payment, amounts and its
 * goods lines. OrderManagerActivity uses OrderSn to identify a row and parses OrderStatus to an
 * int. When a shipment is confirmed, it overwrites OrderStatus and ShippingInfo in place.
 */
package com.selrovik.recipe.storemanager;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.shoppingcart.Goods;

import java.util.ArrayList;

public class StoreOrder implements JsonInterface {
    public int OrderSn;
    public int UserId;
    public String OrderStatus;  //订单状态码，60为商家已发货
    public int ConsigneeUserId;
    public String ConsigneeNickName;
    public String LogisticsCode;
    public String LogisticsName;
    public String PayStatus;
    public int StoreId;
    public String StoreName;
    public String StoreLogo;
    public float ShippingFee;
    public int SubCount;
    public float SubAmount;
    public String Consignee;
    public String Address;
    public String OrderTime;
    public String Mobile;
    public String OrderType;
    public String ShippingType;
    public String ShippingInfo;
    public ArrayList<Goods> Goods;


}
