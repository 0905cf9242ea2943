package com.selrovik.recipe;

/**
 * A topic with its posts. Extras: "itemId", "itemUrl", "itemTitle", "CommentCount" and "topicType".
 */
public class TopicDetailActivity extends BaseActivity {
}
