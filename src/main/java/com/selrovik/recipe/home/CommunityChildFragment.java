/*
 * Base class for tabs inside CommunityFragment. If the host is not MainActivity, or the arguments
 * set LOAD_CONTENT_IMMEDIATELY to true, loading starts as soon as listeners are bound. Otherwise
 * loading waits for an explicit onStartLoadContent call.
 */
package com.selrovik.recipe.home;

import android.os.Bundle;
import android.support.annotation.IdRes;

import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.fragment.RootFragment;

public abstract class CommunityChildFragment extends RootFragment {

    public static final String LOAD_CONTENT_IMMEDIATELY = "SHOW_IMMEDIATELY";

    @Override
    protected void onBindListener() {
        super.onBindListener();
        if (!(getActivity() instanceof MainActivity) || (getArguments() != null && getArguments().getBoolean(LOAD_CONTENT_IMMEDIATELY)))
            onStartLoadContent();
    }

    public abstract void onStartLoadContent();

    public abstract boolean onHandleAction(@IdRes int resId);

    /**
     * Assumes the parent fragment is a CommunityFragment, because the cast is unchecked.
     */
    public void switchToPage(int pageIndex) {
        ((CommunityFragment) getParentFragment()).switchTab(pageIndex);
    }

}
