package com.selrovik.recipe.page.complete.data;

/**
 * publish_text gives back the one text typed; publish_tag gives back each word as a tag.
 */
public enum CompleteMode {
    publish_text,
    publish_tag
}
