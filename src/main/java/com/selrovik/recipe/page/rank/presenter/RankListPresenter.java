package com.selrovik.recipe.page.rank.presenter;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.page.mvp.BaseDataAdapter;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.mvp.view.DataView;
import com.selrovik.recipe.page.widget.DataAdapter;

/**
 * The entries of one rank tab, by the "id" of the tab's URI.
 */
public class RankListPresenter extends BasePresenter<DataView> {
    static final String RANK_LIST = "rank.list";

    @Override
    public DataAdapter<?> createAdapter() {
        return new BaseDataAdapter(this, null, RANK_LIST, Utility.parseQueryParam(mView.getEntryUri()), null);
    }
}
