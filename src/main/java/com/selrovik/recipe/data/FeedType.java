package com.selrovik.recipe.data;

import com.selrovik.recipe.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What a feed entry tells of (its Type, the constant's name in lower case), with the words that
 * follow the author's name in its title.
 */
public enum FeedType {
    RECIPE(R.string.feed_type_recipe),
    SHARE_RECIPE(R.string.feed_type_share),
    COLLECT(R.string.feed_type_collect),
    SHARE_COLLECT(R.string.feed_type_share),
    PHOTO(R.string.feed_type_photo),
    SHARE_PHOTO(R.string.feed_type_share),
    TOPIC(R.string.feed_type_topic),
    SHARE_TOPIC(R.string.feed_type_share),
    SHARE_OTHER(R.string.feed_type_share),
    SHARE_GOODS(R.string.feed_type_share),
    ADD_GOODS(R.string.feed_type_goods),
    SHARE_STORE(R.string.feed_type_share),
    SHARE_SUBJECT(R.string.feed_type_share);

    public static final Map<String, FeedType> MAP = new HashMap<>();

    static {
        for (FeedType type : values()) {
            MAP.put(type.name().toLowerCase(Locale.US), type);
        }
    }

    public final int titleRes;

    FeedType(int titleRes) {
        this.titleRes = titleRes;
    }
}
