package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A campaign as the campaign list sends it; its page also tells its Status (2: finished) and
 * whether the user applied for it (Applied 1).
 */
public class ActivityInfoData implements JsonInterface {
    public String ActivityId;
    public String Title;
    public String Cover;
    public String StartTime;
    public String EndTime;
    public int UserCount;
    public int Status;
    public int Applied;
}
