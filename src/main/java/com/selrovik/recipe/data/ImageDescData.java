package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A part of goods' picture-and-text detail: a picture and the text under it.
 */
public class ImageDescData implements JsonInterface {
    public String ImgUrl;
    public String Desc;
}
