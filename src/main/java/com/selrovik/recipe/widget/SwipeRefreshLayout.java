/*
 * Pull-to-refresh layout from the support library whose spinner always uses the app's common
 * orange colour, set in the constructor that both entry points reach.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull to refresh, in the app's colour.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface RefreshListener extends OnRefreshListener {
    }

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(com.selrovik.recipe.R.color.common_orange);
    }
}
