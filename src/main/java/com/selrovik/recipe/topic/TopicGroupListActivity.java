/*
 * Lists topic categories fetched with the Topic.getCateList method through BaseListActivity. Each
 * row is filled by the item's own show method, and a tap opens the item's Url with OpenUrlUtil.
 */
package com.selrovik.recipe.topic;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.recipe.BaseListActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.home.CommunityTopicData;
import com.selrovik.recipe.util.OpenUrlUtil;

public class TopicGroupListActivity extends BaseListActivity<CommunityTopicData.GroupItem> {
    @NonNull
    @Override
    protected String getApiMethod() {
        return "Topic.getCateList";
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return getLayoutInflater().inflate(R.layout.community_topic_list_item_group, parent, false);
    }

    @Override
    protected void bindItemView(View view, CommunityTopicData.GroupItem item, int position, boolean isLast) {
        // The item draws itself into the row; the false flag is passed unchanged for every row.
        item.show(view, false, isLast);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, CommunityTopicData.GroupItem item, int position, long id) {
        OpenUrlUtil.gotoOpenUrl(view.getContext(), item.Url);
    }
}
