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
            // The page's edit button sits in this screen's action bar.
            TopicFragment fragment = new TopicFragment();
            fragment.setHasOptionsMenu(true);
            getSupportFragmentManager().beginTransaction().add(R.id.my_topic_content, fragment).commit();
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
