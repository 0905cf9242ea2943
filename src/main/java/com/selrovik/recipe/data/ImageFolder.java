package com.selrovik.recipe.data;

import com.selrovik.recipe.photo.PhotoLoadTask;

import java.util.ArrayList;

/**
 * A folder of the phone's pictures: its name, path and pictures (newest first); the first picture
 * is its cover. The folder of all pictures has no name or path.
 */
public class ImageFolder {
    public String name;
    public String path;
    public ArrayList<PhotoLoadTask.PhotoItem> images;

    public ImageFolder(String name, String path, ArrayList<PhotoLoadTask.PhotoItem> images) {
        this.name = name;
        this.path = path;
        this.images = images;
    }
}
