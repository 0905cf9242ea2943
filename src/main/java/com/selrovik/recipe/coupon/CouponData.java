package com.selrovik.recipe.coupon;

import com.selrovik.common.util.JsonInterface;

/**
 * One of the user's coupons: how much it takes off, the spending it needs, the day it ends and
 * its state (0 usable, 1 used, 2 expired).
 */
public class CouponData implements JsonInterface {
    public String Title;
    public String Amount;
    public String Condition;
    public String EndDate;
    public int Status;
}
