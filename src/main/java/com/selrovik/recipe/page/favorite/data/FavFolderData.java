package com.selrovik.recipe.page.favorite.data;

import android.text.TextUtils;

/**
 * A favorite folder; the user's own folders are FavEditableFolderData, the others (the default
 * folder) can't be edited.
 */
public class FavFolderData extends FavEditData {
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && TextUtils.equals(id, ((FavFolderData) obj).id);
    }

    @Override
    public int hashCode() {
        return stringHashCode(id);
    }
}
