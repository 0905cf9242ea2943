/*
 * Base for displayable items parsed from JSON. parseList turns a JSONArray into typed subclasses
 * chosen by each object's uiType string, and each subclass draws itself into a view through show.
 */
package com.selrovik.recipe.ui.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.ui.UiTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UiItem implements JsonInterface {
    private static final String TAG = UiItem.class.getSimpleName();

    public abstract void show(View view,boolean isPause);

    public String uiType;

    @NonNull
    public static List<UiItem> parseList(@Nullable JSONArray list) {
        List<UiItem> uiItems = new ArrayList<>();
        // Null or empty input yields an empty mutable list, never null.
        if (list == null || list.length() == 0) {
            return uiItems;
        }
        int size = list.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }

            // Non-object entries, and entries whose uiType gives null here, are skipped so that
            // one bad entry does not drop the rest.
            UiTypeUtil.UiType uiType = UiTypeUtil.a(item.optString("uiType"));
            if (uiType == null) {
                continue;
            }
            UiItem ui;
            try {
                // The whole object is deserialized into the class carried by the UiType. An
                // IllegalArgumentException skips that entry, and null results are dropped too, so
                // three entries with one unknown uiType give a list of two.
                ui = (UiItem) JsonUtil.jsonStringToObject(item.toString(), uiType.clazz);
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (ui != null) {
                uiItems.add(ui);
            }
        }
        return uiItems;
    }
}
