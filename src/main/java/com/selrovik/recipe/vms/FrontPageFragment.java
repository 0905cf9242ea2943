/*
 * Base for fragments that read a page id and a back-button flag from their arguments, then build
 * their views before loading data for that page id.
 */
package com.selrovik.recipe.vms;

import android.os.Bundle;

import com.selrovik.recipe.fragment.RootFragment;

public abstract class FrontPageFragment extends RootFragment {
    protected boolean isBackButtonVisible;
    protected Bundle mBundle;
    private String pageId;

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getArguments();
        // With no arguments an empty Bundle is used, so pageId is null and the flag is false.
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.mBundle = bundle;
        this.pageId = this.mBundle.getString("pageId");
        this.isBackButtonVisible = this.mBundle.getBoolean("enable", false);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        onInitView();
        onLoadData(this.pageId);
    }

    protected abstract void onInitView();

    protected abstract void onLoadData(String pageId);
}
