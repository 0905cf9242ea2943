package com.selrovik.recipe.topic;

import com.selrovik.recipe.BaseActivity;

/**
 * Publishes a topic in a topic group. Extras: "type_id" and "type_name" (the group), or "data",
 * a saved draft (PublishTopicItem as JSON).
 */
public class PublishTopicActivity extends BaseActivity {
}
