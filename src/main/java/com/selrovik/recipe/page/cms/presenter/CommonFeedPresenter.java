package com.selrovik.recipe.page.cms.presenter;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.page.cms.view.CommonFeedView;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.ListItemConverter;

/**
 * The feed of a CMS page: its page items, asked for with the query of the entry URI.
 */
public class CommonFeedPresenter extends BasePresenter<CommonFeedView> {

    @Override
    public DataAdapter<?> createAdapter() {
        DataListAdapter<UiItem> adapter = new DataListAdapter<UiItem>(HopRequest.HopRequestConfig.CMS_FEED_PAGE.getAction(),
                Utility.parseQueryParam(mView.getEntryUri()));
        adapter.setItemConverter(new ListItemConverter());
        return adapter;
    }
}
