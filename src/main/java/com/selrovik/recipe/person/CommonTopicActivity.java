/*
 * Lists the topics named by the intent's "topicids" extra. It fetches them through
 * BaseListActivity with the "Topic.getCmtTopicList" method. Each row binds through
 * HttopicItemLayout, and a tap opens the topic's URL through OpenUrlUtil.
 */
package com.selrovik.recipe.person;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.recipe.BaseListActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.HttopicItemLayout;

import java.util.Map;

public class CommonTopicActivity extends BaseListActivity<HttopicItemData> {

    @NonNull
    @Override
    protected String getApiMethod() {
        return "Topic.getCmtTopicList";
    }

    @NonNull
    @Override
    protected Map<String, String> getRequestParams() {
        // The base parameters are kept, and "topicids" is added. A missing extra puts null under
        // that key.
        Map<String, String> params = super.getRequestParams();
        String topicids = getIntent().getStringExtra("topicids");
        params.put("topicids", topicids);
        return params;
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int itemType) {
        return this.getLayoutInflater().inflate(R.layout.httopic_item_view, parent, false);
    }

    /**
     * The cast needs the httopic_item_view root to be a HttopicItemLayout. The third bindData
     * argument is always false here.
     */
    @Override
    protected void bindItemView(View convertView, HttopicItemData data, int index, boolean changeData) {
        ((HttopicItemLayout) convertView).bindData(data,changeData,false);
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, View view, HttopicItemData data, int position, long id) {
        OpenUrlUtil.gotoOpenUrl(this,data.getUrl());
    }
}
