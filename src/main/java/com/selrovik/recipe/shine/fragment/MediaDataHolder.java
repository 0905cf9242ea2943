package com.selrovik.recipe.shine.fragment;

import com.selrovik.recipe.aanewpage.sql.Media;

/**
 * A page that shows one media and can be given a newer state of it.
 */
public interface MediaDataHolder {
    Media getData();

    void setData(Media data);
}
