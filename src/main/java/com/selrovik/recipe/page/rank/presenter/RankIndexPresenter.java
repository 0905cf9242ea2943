/*
 * Supplies the rank index page's adapter: a BaseDataAdapter for the "rank.index" action. Its
 * fields are the query parameters parsed from the view's entry URI.
 */
package com.selrovik.recipe.page.rank.presenter;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.page.mvp.BaseDataAdapter;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.rank.view.RankIndexView;
import com.selrovik.recipe.page.widget.DataAdapter;

/**
 * The ranks of the rank index.
 */
public class RankIndexPresenter extends BasePresenter<RankIndexView> {
    static final String RANK_INDEX = "rank.index";

    @Override
    public DataAdapter<?> createAdapter() {
        return new BaseDataAdapter(this, null, RANK_INDEX, Utility.parseQueryParam(mView.getEntryUri()), null);
    }
}
