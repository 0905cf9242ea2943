package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.storemanager.ShippingData;

import java.util.ArrayList;

/**
 * How goods are shipped: the ways the store offers (ShippingTypeInfo), the one chosen
 * (ShippingData), and the fees and ranges of express and local delivery.
 */
public class DispatchingData implements JsonInterface {
    public String ExpressShippingFee;
    public String ExpressShippingRange;
    public String LocalShippingFee;
    public String LocalShippingRange;
    public String ExpressShippingRangeChina;
    public String ExpressShippingFeeChina;
    public String ExpressShippingRangeLocal;
    public String ExpressShippingFeeLocal;
    public ArrayList<ShippingData> ShippingTypeInfo;
    public ShippingData ShippingData;
}
