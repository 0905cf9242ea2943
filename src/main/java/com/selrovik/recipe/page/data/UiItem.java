package com.selrovik.recipe.page.data;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hd.statistic.StatisticAgent;
import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.page.UiTypeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One block of a page as the server describes it; its "uiType" names the class (UiTypeUtil) and
 * so the layout it is shown in.
 * <p>
 * Showing: show(view, position, dataPosition, fling) passes on to show(view, position, fling),
 * then to show(view, fling); a subclass overrides the one it needs.
 */
public abstract class UiItem implements JsonInterface {
    public String uiType;
    /**
     * The statistics fields of the item, logged when it is shown.
     */
    public JsonObject _logstat;

    /**
     * The items of a JSON array; entries that are no object or have an unknown uiType are left
     * out. A ListData's "list" is read as its children.
     */
    public static List<UiItem> parseList(Context context, JSONArray array) {
        List<UiItem> items = new ArrayList<UiItem>();
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            UiItem item = parse(context, array.optJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static UiItem parse(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        UiTypeUtil.UiType type = UiTypeUtil.forName(json.optString("uiType"));
        if (type == null) {
            return null;
        }
        JSONArray children = null;
        if (ListData.class.isAssignableFrom(type.clazz)) {
            children = json.optJSONArray("list");
            json = new JSONObject(copyWithout(json, "list"));
        }
        UiItem item;
        try {
            item = JsonUtil.jsonStringToObject(json.toString(), type.clazz);
        } catch (RuntimeException e) {
            return null;
        }
        if (item instanceof ListData) {
            List<UiItem> list = parseList(context, children);
            if (list.isEmpty()) {
                return null;
            }
            ((ListData<UiItem>) item).setList(list);
        }
        return item;
    }

    private static Map<String, Object> copyWithout(JSONObject json, String key) {
        Map<String, Object> copy = new HashMap<String, Object>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!name.equals(key)) {
                copy.put(name, json.opt(name));
            }
        }
        return copy;
    }

    public void show(View view, int position, int dataPosition, boolean fling) {
        show(view, position, fling);
    }

    public void show(View view, int position, boolean fling) {
        show(view, fling);
    }

    /**
     * Fills the item's view; fling is true while the list flings, so images can wait.
     */
    public void show(View view, boolean fling) {
    }

    /**
     * The item is on screen again with its view as it was.
     */
    public void onShow(boolean fling) {
        logShow();
    }

    /**
     * Logs that the item was shown, with its statistics fields.
     */
    public void logShow() {
        if (_logstat == null) {
            return;
        }
        Map<String, Object> content = new HashMap<String, Object>();
        for (Map.Entry<String, JsonElement> entry : _logstat.entrySet()) {
            content.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        StatisticAgent.onUserDefineEvent("app_exposure_track", content);
    }

    protected void setText(View view, int id, CharSequence text) {
        View textView = view.findViewById(id);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(text);
        }
    }
}
