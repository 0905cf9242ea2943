package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A section of the store's header: its title, subtitle and picture.
 */
public class StoreSection implements JsonInterface {
    public String Title;
    public String SubTitle;
    public String ImgUrl;
}
