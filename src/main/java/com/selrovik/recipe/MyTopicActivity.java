package com.selrovik.recipe;

import android.os.Bundle;

import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.myhome.topic.TopicFragment;

/**
 * The user's topics, opened from the mine tab's topic count.
 */
public class MyTopicActivity extends BaseActivity implements UserInfoData.UserInfoCache {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.my_topic_title);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.my_topic_content, new TopicFragment()).commit();
        }
    }

    @Override
    public UserInfoData getuseCache() {
        return RecipeApplication.instance.getUserInfoData();
    }

    @Override
    public boolean isHome() {
        return true;
    }
}
