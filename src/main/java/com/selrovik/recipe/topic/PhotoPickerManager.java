package com.selrovik.recipe.topic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo lists the pickers hand each other in memory (by key) and how many photos a topic takes.
 */
public class PhotoPickerManager {
    private static final PhotoPickerManager sInstance = new PhotoPickerManager();
    private static final int MAX_COUNT = 9;
    private final Map<String, List<String>> mData = new HashMap<>();

    public static PhotoPickerManager getInstance() {
        return sInstance;
    }

    public List<String> getData(String key) {
        return mData.get(key);
    }

    public void setData(String key, List<String> data) {
        mData.put(key, data);
    }

    public int getMaxCount() {
        return MAX_COUNT;
    }
}
