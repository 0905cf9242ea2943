package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A campaign as the campaign list sends it.
 */
public class ActivityInfoData implements JsonInterface {
    public String ActivityId;
    public String Title;
    public String Cover;
    public String StartTime;
    public String EndTime;
    public int UserCount;
}
