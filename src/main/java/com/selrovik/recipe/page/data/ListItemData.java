package com.selrovik.recipe.page.data;

import android.text.TextUtils;

import java.util.List;

/**
 * An item with pictures, a title, a text and the link it opens.
 */
public abstract class ListItemData extends UiItem {
    public List<String> imgs;
    public String title;
    public String desc;
    public String url;

    /**
     * The picture at index, or "" when there is none.
     */
    public String getSafeImg(int index) {
        return imgs != null && index >= 0 && index < imgs.size() ? imgs.get(index) : "";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ListItemData)) {
            return false;
        }
        ListItemData other = (ListItemData) obj;
        return TextUtils.equals(title, other.title) && TextUtils.equals(url, other.url)
                && (imgs == null ? other.imgs == null : imgs.equals(other.imgs));
    }

    @Override
    public int hashCode() {
        return stringHashCode(title) ^ stringHashCode(url) ^ (imgs == null ? 0 : imgs.hashCode());
    }

    protected int stringHashCode(String text) {
        return text == null ? 0 : text.hashCode();
    }
}
