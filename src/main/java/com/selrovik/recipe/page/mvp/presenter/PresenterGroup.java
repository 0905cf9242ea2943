/*
 * A list item holding child items, made from its own JSON's "list" array once its bean is read.
 */
package com.selrovik.recipe.page.mvp.presenter;

import com.selrovik.recipe.page.mvp.PresenterFactory;
import com.selrovik.recipe.page.mvp.bean.MVPRecycledBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An item made of items: the "list" of its JSON.
 */
public class PresenterGroup extends PageListItem<MVPRecycledBean> {
    /**
     * Starts empty, so getRecycledPresenters never returns null, even when create stops before
     * onParse.
     */
    private List<PageListItem> mPresenters = new ArrayList<PageListItem>();

    @Override
    protected void onParse(JSONObject json) {
        mPresenters = PresenterFactory.createItems(mPresenter, json.optJSONArray("list"), false);
    }

    public List<PageListItem> getRecycledPresenters() {
        return mPresenters;
    }
}
