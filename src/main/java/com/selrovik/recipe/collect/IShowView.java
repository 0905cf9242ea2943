package com.selrovik.recipe.collect;

import android.view.View;

/**
 * A section of an album that fills its view.
 */
public interface IShowView {
    void showView(View view, boolean isRecycled);
}
