package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A goods category of the store and the address it opens.
 */
public class CateList implements JsonInterface {
    public String CateName;
    public String OpenUrl;
}
