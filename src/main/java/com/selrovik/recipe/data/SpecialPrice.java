package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A special-price offer on goods: its name, price, time ("yyyy-MM-dd HH:mm") and quantity;
 * IsLimit 1 limits it to one per buyer; IsForbidEdit non-zero once it may no longer change.
 */
public class SpecialPrice implements JsonInterface {
    public String SpecialPrice;
    public String Desc;
    public String StartTime;
    public String EndTime;
    public String MaxNum;
    public int IsLimit;
    public int IsForbidEdit;
}
