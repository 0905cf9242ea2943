package com.selrovik.recipe.widget;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * The views a list shows for its states other than its items.
 */
public class StateViewAdapter {

    public interface StateViewFactory {
        @NonNull
        View createEmptyView(ViewGroup parent);

        @NonNull
        View createLoadingView(ViewGroup parent);
    }
}
