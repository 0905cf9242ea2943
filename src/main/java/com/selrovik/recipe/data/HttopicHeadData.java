package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * The head of a topic group: its id and title.
 */
public class HttopicHeadData implements JsonInterface {
    private String mHttopicID;
    private String Title;

    public String getmHttopicID() {
        return mHttopicID;
    }

    public String getTitle() {
        return Title;
    }
}
