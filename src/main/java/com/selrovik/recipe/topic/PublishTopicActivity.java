package com.selrovik.recipe.topic;

/**
 * Publishes a topic in a topic group. Extras: "type_id" and "type_name" (the group); without them
 * the user picks the group.
 */
public class PublishTopicActivity extends PublishHtTopicActivity {
}
