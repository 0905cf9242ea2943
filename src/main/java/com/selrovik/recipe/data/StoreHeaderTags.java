package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A tag button of the store's header: its icon, title and the address it opens.
 */
public class StoreHeaderTags implements JsonInterface {
    public String Title;
    public String ImgUrl;
    public String OpenUrl;
}
