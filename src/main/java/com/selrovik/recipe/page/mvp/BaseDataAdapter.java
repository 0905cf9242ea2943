/*
 * Turns a presenter's page answers into list rows and draws them. Each answer's "list" array goes
 * through PresenterFactory with groups flattened. Every row is drawn by its own item, in the
 * item's layout or the widget's default when it has none.
 */
package com.selrovik.recipe.page.mvp;

import android.content.Context;
import android.view.View;

import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.widget.CommonPopupWidget;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * The list adapter of a presenter's page: the answer's "list" is read by PresenterFactory, and
 * each item shows itself in its own layout.
 */
public class BaseDataAdapter extends CommonPopupWidget<PageListItem> {
    /**
     * Handed to every item made from an answer, so the items can reach the page's logic.
     */
    protected final FragmentPresenter mPresenter;

    public BaseDataAdapter(FragmentPresenter presenter, Context context, String action, Map<String, String> params,
                           ItemLayoutConfig config) {
        super(context, action, params, config);
        mPresenter = presenter;
    }

    /**
     * Every page is read the same way: firstPage is not used, and a missing "list" gives an empty
     * collection.
     */
    @Override
    protected Collection<PageListItem> onResponseData(JSONObject json, boolean firstPage) {
        return PresenterFactory.createItems(mPresenter, json.optJSONArray("list"), true);
    }

    @Override
    protected int defaultLayout(Object item) {
        // A PageListItem's non-zero layout wins, so a "comment" row gets R.layout.recipe_comment,
        // while "item" and "list" entries, registered with 0, fall back to the widget's default.
        int layout = item instanceof PageListItem ? ((PageListItem) item).getLayoutRes() : 0;
        return layout != 0 ? layout : super.defaultLayout(item);
    }

    @Override
    public void showData(View view, PageListItem data, int position, boolean scrolling) {
        data.onBindView(view, position);
    }
}
