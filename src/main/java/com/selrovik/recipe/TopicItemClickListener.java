/*
 * Looks up the tapped row's data through the list itself and, when that data is a topic, opens the
 * topic's URL.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * A tap on a topic row opens the topic's page.
 */
public class TopicItemClickListener implements AdapterView.OnItemClickListener {
    private final Context mContext;

    public TopicItemClickListener(Context context) {
        mContext = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's own adapter, so header and footer positions
        // are already accounted for.
        Object item = parent.getItemAtPosition(position);
        // Headers, footers and anything else that is not a topic are ignored.
        if (item instanceof HttopicItemData) {
            OpenUrlUtil.gotoOpenUrl(mContext, ((HttopicItemData) item).getUrl());
        }
    }
}
