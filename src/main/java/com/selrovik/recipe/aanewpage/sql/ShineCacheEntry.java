package com.selrovik.recipe.aanewpage.sql;

/**
 * A shine kept in the local shine cache, under its media list's id.
 */
public interface ShineCacheEntry {
    String getCacheKey();
}
