/*
 * Shows a list for one topic that the caller chooses. setupActionBar reads the topic id and title
 * from the launching Intent's extras. initViews puts that id, together with device and user
 * values, into request parameters for a TopicListAdapter and starts a load. bindListeners sends
 * item taps to a TopicItemClickListener. topicId is shared by the first two methods, so
 * setupActionBar must run before initViews, or the request goes out with cate_id still "0".
 */
package com.selrovik.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.widget.DataListLayout;

import java.util.HashMap;

public class TopicListActivity extends BaseActivity {
    private String topicName;
    private String topicId = "0";
    private DataListLayout listLayout;

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.ab_icon);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching Intent must carry extras. Bundle.getString returns null for a missing "id"
        // or "name", and that null then becomes topicId or the bar title.
        topicId = extras.getString("id");
        topicName = extras.getString("name");
        actionBar.setTitle(topicName);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listLayout = (DataListLayout) findViewById(R.id.listLayout);
        HashMap params = new HashMap();
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        params.put("uid", String.valueOf(RecipeApplication.instance.getUserId()));
        params.put("sign", RecipeApplication.instance.getSign());
        params.put("cate_id", topicId);
        TopicListAdapter ta = new TopicListAdapter(this, params);
        listLayout.setAdapter(ta);
        getResources();
        ((ListView) listLayout.getListView()).setVerticalScrollBarEnabled(false);
        listLayout.loadData();
        listLayout.setRefreshEnabled(false);

    }

    @Override
    protected void initState() {
        super.initState();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        listLayout.getListView().setOnItemClickListener(new TopicItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_list_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listLayout is assigned only in initViews, so this call relies on initViews having run
        // before the activity is destroyed.
        listLayout.setAdapter(null);
    }
}
