package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * New goods and the user who recommends them: the user's avatar, name and what they are known
 * for, and the goods' cover, title and price.
 */
public class NewsRecommendGood implements JsonInterface {
    public int GoodsId;
    public String Title;
    public String SubTitle;
    public String ImgUrl;
    public String DealPrice;
    public int UserId;
    public String UserName;
    public String Avatar;
    public String Identification;
}
