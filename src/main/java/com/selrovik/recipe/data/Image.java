package com.selrovik.recipe.data;

/**
 * A photo on the device picked to publish: its file path.
 */
public class Image {
    public String mPath;
}
