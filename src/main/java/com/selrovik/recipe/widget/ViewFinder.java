/*
 * Finds a child view by id and casts it to whatever view type the caller's variable expects,
 * giving null for a null parent.
 */
package com.selrovik.recipe.widget;

import android.view.View;

/**
 * Finds child views without casts.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    public static <T extends View> T findView(View parent, int id) {
        return find(parent, id);
    }
}
