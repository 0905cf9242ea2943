/*
 * Feeds the topic list API with the caller's params and builds one row per topic.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.widget.HttopicItemLayout;

import java.util.Map;

/**
 * The topics of one category (param "cate_id"), 20 a page.
 */
public class TopicListAdapter extends DataListAdapter<HttopicItemData> {

    public TopicListAdapter(Context context, Map<String, String> params) {
        super(context, ApiUrls.getTopicListUrl(), params, 20);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, so no context needs to be held here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.httopic_item_view, parent, false);
    }

    /**
     * Each row gets its topic along with the scrolling flag.
     */
    @Override
    public void bindItemView(View view, HttopicItemData data, int position, boolean scrolling) {
        ((HttopicItemLayout) view).setData(data, scrolling, false);
    }
}
