package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * An ad page of the store: its picture and the address it opens.
 */
public class AdInfoData implements JsonInterface {
    public String Title;
    public String ImgUrl;
    public String OpenUrl;
}
