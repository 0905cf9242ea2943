package com.selrovik.recipe.page.urlpage;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.page.mvp.BaseDataAdapter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.widget.DataLoader;
import com.selrovik.recipe.widget.DataListResults;

import java.util.HashMap;
import java.util.Map;

/**
 * What a list page reached by its URL path shows (CommonDataFragment): the action its items come
 * from and the fields sent with it. A subclass may give its own fields, loader, empty view or
 * results.
 */
public class UrlPageDefine {
    private String mAction;

    public UrlPageDefine() {
    }

    public UrlPageDefine(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    /**
     * The request's fields, from the query of the page's URL; by default the query itself.
     */
    public Map<String, String> getParams(HashMap<String, String> uriParams) {
        return uriParams;
    }

    public DataLoader getDataLoader() {
        return new DataLoader();
    }

    /**
     * The view for an empty list, or null for the default one.
     */
    public View createEmptyView(ViewGroup parent, Uri uri) {
        return null;
    }

    /**
     * The page's results when the define makes them itself (worker thread), else null.
     */
    public DataListResults<PageListItem> loadResults(BaseDataAdapter adapter, boolean firstPage, boolean force) {
        return null;
    }
}
