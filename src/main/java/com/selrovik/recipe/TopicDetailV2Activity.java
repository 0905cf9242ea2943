package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.selrovik.recipe.config.Const;

/**
 * A topic, opened from the search results: its title and author over its posts (the topic's
 * comments) with a box to add one. Extras: "TopicId", "title", "UserId", "UserName".
 */
public class TopicDetailV2Activity extends CommentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", Const.CommentType.TOPIC.value)
                .putExtra("rid", String.valueOf(getIntent().getIntExtra("TopicId", 0)));
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra("title"));
            actionBar.setSubtitle(getIntent().getStringExtra("UserName"));
        }
    }
}
