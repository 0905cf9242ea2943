package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A seller's goods in the manager list. Status "1" is put up, "2" taken down; OfficialStatus 2 is
 * approved, 3 refused, else waiting; ShowTop 1 offers pinning.
 */
public class GoodsManagerItemData implements JsonInterface {
    public int GoodsId;
    public String Title;
    public String CoverUrl;
    public String DealPrice;
    public String Stock;
    public int SaleCount;
    public String Status;
    public int OfficialStatus;
    public int ShowTop;
}
