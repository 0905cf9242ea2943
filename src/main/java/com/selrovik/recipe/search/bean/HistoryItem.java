/*
 * Equality and hashing follow the keyword alone, so sets and lists treat two entries with the same
 * keyword as one, and an entry with a null keyword equals nothing.
 */
package com.selrovik.recipe.search.bean;

/**
 * A keyword the user searched before.
 */
public class HistoryItem {
    public String keyword;

    @Override
    public boolean equals(Object o) {
        return o instanceof HistoryItem && keyword != null && keyword.equals(((HistoryItem) o).keyword);
    }

    @Override
    public int hashCode() {
        return keyword == null ? 0 : keyword.hashCode();
    }
}
