package com.selrovik.recipe.home;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.FeedData;

/**
 * An entry of a feed list: its data, read first as FeedData and then as the class its Type names.
 */
public class CommunityFeedData implements JsonInterface {
    public FeedData data;
}
