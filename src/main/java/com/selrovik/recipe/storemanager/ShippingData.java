/*
 * Data holder pairing an int ShippingType with a list of LogisticsName strings, marked with
 * JsonInterface.
 */
package com.selrovik.recipe.storemanager;

import com.selrovik.common.util.JsonInterface;

import java.util.ArrayList;

public class ShippingData implements JsonInterface {
    public int ShippingType;
    public ArrayList<String> LogisticsName;

}
