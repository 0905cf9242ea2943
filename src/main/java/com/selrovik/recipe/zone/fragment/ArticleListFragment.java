/*
 * Lists the articles of the zone's user from the "user.zone.articles" action, with the userid
 * parameter the base class supplies, showing each row as an HttopicItemLayout. A tap opens the
 * article's URL through OpenUrlUtil.
 */
package com.selrovik.recipe.zone.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.HttopicItemLayout;

import java.util.HashMap;

/**
 * The articles a user wrote (page action "user.zone.articles"); a tap opens the article's page.
 */
public class ArticleListFragment extends ZoneListFragment {
    static final String ZONE_ARTICLES = "user.zone.articles";

    @Override
    protected DataAdapter<?> createAdapter(HashMap<String, String> params) {
        return new DataListAdapter<HttopicItemData>(getActivity(), ZONE_ARTICLES, params, 20) {
            @Override
            public View createItemView(ViewGroup parent, int viewType) {
                // Inflated against the list but not attached; the list attaches the row itself.
                return getLayoutInflater().inflate(R.layout.httopic_item_view, parent, false);
            }

            @Override
            public void bindItemView(View view, HttopicItemData data, int position, boolean scrolling) {
                ((HttopicItemLayout) view).setData(data, scrolling, true);
            }
        };
    }

    @Override
    protected void onItemClicked(Object item) {
        // The cast holds because this fragment's adapter holds only HttopicItemData.
        OpenUrlUtil.gotoOpenUrl(getActivity(), ((HttopicItemData) item).getUrl());
    }
}
