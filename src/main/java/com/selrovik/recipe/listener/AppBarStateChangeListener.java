/*
 * Turns each AppBarLayout offset into one of three states, reporting the offset on every call but
 * the state only when it changes. An offset of 0 is expanded, a scroll of at least the total range
 * is collapsed, and anything between is IDLE.
 */
package com.selrovik.recipe.listener;

import android.support.design.widget.AppBarLayout;

/**
 * Hears an AppBarLayout: each offset, and the change between expanded, collapsed and in between.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so the first offset that is fully expanded or collapsed fires
     * onStateChanged, while a first in-between one does not.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Called on every offset, before the state test.
        onOffsetUpdated(appBarLayout, i);
        State state;
        if (i == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state, i);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int i);

    public abstract void onOffsetUpdated(AppBarLayout appBarLayout, int i);
}
