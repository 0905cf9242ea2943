/*
 * Removes a tag from the topic when its view is tapped.
 */
package com.selrovik.recipe.topic;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.category.TagItem;

/**
 * A tap on a chosen tag takes it off the topic.
 */
class TagClickListener implements View.OnClickListener {
    private final PublishHtTopicActivity mActivity;

    TagClickListener(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The TagItem is stored under a keyed tag on the child text view; remove drops the first
        // list entry equal to it.
        TagItem item = (TagItem) v.findViewById(R.id.tv_taxie_tag).getTag(R.id.tag_for_tagitem);
        mActivity.tagItems.remove(item);
        mActivity.refreshTagViews();
    }
}
