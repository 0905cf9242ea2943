package com.selrovik.recipe;

/**
 * A topic, opened from the search results. Extras: "TopicId", "title", "UserId", "UserName".
 */
public class TopicDetailV2Activity extends BaseActivity {
}
