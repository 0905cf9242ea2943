/*
 * Caches a row's child views in a SparseArray kept as the row's tag under view_holder, so each id
 * is searched with findViewById only once per row while the row is reused.
 */
package com.selrovik.recipe.widget;

import android.util.SparseArray;
import android.view.View;

import com.selrovik.recipe.R;

/**
 * Finds a row's child views once and keeps them on the row.
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag(R.id.view_holder);
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(R.id.view_holder, holder);
        }
        View child = holder.get(id);
        // An id that isn't found stores null, so each later call for it searches again.
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
