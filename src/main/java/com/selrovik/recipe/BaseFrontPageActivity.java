/*
 * Reads an optional "pageId" extra during init, then during view-data setup lets subclasses build
 * their views before loading data for that id, which stays null without extras.
 */
package com.selrovik.recipe;

import android.os.Bundle;

public abstract class BaseFrontPageActivity extends RootActivity {
    private String pageId;

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageId = bundle.getString("pageId");
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        onInitView();
        onLoadData(pageId);
    }

    protected abstract void onInitView();

    protected abstract void onLoadData(String pid);
}
