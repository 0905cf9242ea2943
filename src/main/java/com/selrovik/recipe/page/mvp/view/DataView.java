package com.selrovik.recipe.page.mvp.view;

import android.net.Uri;

/**
 * A page that shows a list; its entry URI says what to list.
 */
public interface DataView {
    Uri getEntryUri();
}
