/*
 * Base for an item with a title, a link and image URLs. It compares by value over those fields
 * plus uiType, so lists of items can be compared by content.
 */
package com.selrovik.recipe.ui.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrovik.common.util.JsonInterface;

import java.util.List;

import org.json.JSONArray;

public abstract class ListItemData extends UiItem implements JsonInterface {
    private final static String TAG = ListItemData.class.getSimpleName();
    public List<String> imgs;
    public String title;
    public String url;

    /**
     * Equal when title, url, uiType and the JSON text of imgs all match, so image order matters.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ListItemData) {
            ListItemData listItemData = (ListItemData) obj;
            boolean result = TextUtils.equals(this.title, listItemData.title) && TextUtils.equals(this.url, listItemData.url)
                    && TextUtils.equals(this.uiType, listItemData.uiType);
            if (result) {
                JSONArray jsonArraySrc = new JSONArray(this.imgs);
                JSONArray jsonArrayDest = new JSONArray(listItemData.imgs);
                result = TextUtils.equals(jsonArraySrc.toString(), jsonArrayDest.toString());
            }
            return result;
        }
        return false;
    }

    /**
     * Returns the URL at index, or an empty string when imgs is null or too short.
     */
    public String getSafeImg(int index) {
        if ((this.imgs != null) && (this.imgs.size() > index)) {
            return this.imgs.get(index);
        }
        return "";
    }

    /**
     * Uses the same four fields as equals, hashing imgs as JSON text, so equal items get equal
     * hashes.
     */
    public int hashCode() {
        int result = stringHashCode(this.title);
        result ^= stringHashCode(this.url);
        JSONArray jsonArray = new JSONArray(this.imgs);
        return result ^ stringHashCode(jsonArray.toString()) ^ stringHashCode(this.uiType);
    }

    protected int stringHashCode(@Nullable String content) {
        // Null hashes to 0.
        return content != null ? content.hashCode() : 0;
    }
}
