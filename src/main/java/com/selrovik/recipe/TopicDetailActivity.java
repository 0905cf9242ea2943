package com.selrovik.recipe;

/**
 * A topic with its posts: the topic's page ("itemUrl"), its comment count ("CommentCount") and
 * the box that opens its posts ("itemId", comments of a topic), as TableDetailActivity shows a web
 * page item. Extras: "itemId", "itemUrl", "itemTitle", "CommentCount" and "topicType".
 */
public class TopicDetailActivity extends TableDetailActivity {
}
