package com.selrovik.recipe.data;

import com.selrovik.recipe.R;

/**
 * What is shared; the ordinal is the type the app's server is told, contentRes the text that
 * goes with it (its %s is the item's title).
 */
public enum ShareType {
    RECIPE(R.string.share_content_recipe),
    PHOTO(R.string.share_content_photo),
    TABLE_OR_KITCHEN(R.string.share_content_table),
    INVITE(R.string.share_content_invite);

    public final int contentRes;

    ShareType(int contentRes) {
        this.contentRes = contentRes;
    }
}
