package com.selrovik.recipe.page.fragment;

import android.os.SystemClock;

/**
 * Tells a page when its content has grown old: once STALE_TIME has passed since it was loaded
 * (init) or last refreshed.
 */
public class FragmentRefreshHelper {
    static final long STALE_TIME = 30 * 60 * 1000L;

    private long mLoadTime;

    public void init() {
        mLoadTime = SystemClock.elapsedRealtime();
    }

    /**
     * true when the content is old; the page is then counted as refreshed.
     */
    public boolean needRefresh() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLoadTime < STALE_TIME) {
            return false;
        }
        mLoadTime = now;
        return true;
    }
}
