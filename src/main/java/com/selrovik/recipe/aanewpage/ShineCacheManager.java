/*
 * Writes a list of cache entries into the private "shine_cache" preferences, one string per entry:
 * the key is the entry's cache key and the value is the entry turned into JSON.
 */
package com.selrovik.recipe.aanewpage;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrovik.common.AppHolder;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.aanewpage.sql.ShineCacheEntry;

import java.util.List;

/**
 * The local copy of the user's shines as last loaded: each shine's JSON under its cache key.
 */
public class ShineCacheManager {
    static final String PREFS = "shine_cache";

    public static void save(List<? extends ShineCacheEntry> entries) {
        Context context = AppHolder.get();
        // A missing application context, a null list or an empty list writes nothing and opens no
        // editor.
        if (context == null || entries == null || entries.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (ShineCacheEntry entry : entries) {
            // A key already present is overwritten, so two entries with the same cache key leave
            // only the later one in the list.
            editor.putString(entry.getCacheKey(), JsonUtil.objectToJsonString(entry));
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the caller is not blocked.
        editor.apply();
    }
}
