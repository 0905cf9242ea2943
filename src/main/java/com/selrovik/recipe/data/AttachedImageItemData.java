package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A picture attached to a topic.
 */
public class AttachedImageItemData implements JsonInterface {
    private String image_url = "";

    public String getImage_url() {
        return image_url;
    }
}
