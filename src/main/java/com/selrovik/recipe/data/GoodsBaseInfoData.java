package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.storemanager.ShippingData;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a seller fills in for goods: category, pictures, titles, prices, stock, weight,
 * origin, intro, params, picture-and-text detail, tags, special price and shipping. Type "1"
 * limits each buyer, "2" the total. GoodsId is 0 for new goods.
 */
public class GoodsBaseInfoData implements JsonInterface {
    public int GoodsId;
    public GoodsTypeData CateInfo;
    public ArrayList<GoodsImgData> CoverInfo;
    public String Title;
    public String SubTitle;
    public String DealPrice;
    public String Price;
    public String FirstPrice;
    public int IsFirstPriceLimitNum;
    public String Stock;
    public String Weight;
    public String MadeIn;
    public String Type;
    public String ContentNotice;
    public String ContentParam;
    public ArrayList<ImageDescData> ContentInfo;
    public ArrayList<GoodsTagsData> TagInfo;
    public List<SpecialPrice> SpecialPrice;
    public String ExpressShippingFee;
    public String ExpressShippingRange;
    public String LocalShippingFee;
    public String LocalShippingRange;
    public String ExpressShippingRangeChina;
    public String ExpressShippingFeeChina;
    public String ExpressShippingRangeLocal;
    public String ExpressShippingFeeLocal;
    public ArrayList<ShippingData> ShippingTypeInfo;
    public ShippingData GoodsShipping;
}
