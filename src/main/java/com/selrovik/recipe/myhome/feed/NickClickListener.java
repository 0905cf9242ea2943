/*
 * Opens MyHomeActivity for the author of the entry the row currently shows, passing the numeric
 * user id as text under "id".
 */
package com.selrovik.recipe.myhome.feed;

import android.os.Bundle;
import android.view.View;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.MyHomeActivity;

/**
 * The author's name in the row's title: opens the author's home.
 */
class NickClickListener implements View.OnClickListener {
    private final FeedLayout mLayout;

    NickClickListener(FeedLayout layout) {
        mLayout = layout;
    }

    @Override
    public void onClick(View v) {
        Bundle user = new Bundle();
        // feedData is read on click and must be set by then; a user id of 42 goes as "42".
        user.putString("id", Integer.toString(mLayout.feedData.getUserId()));
        IntentUtil.redirect(v.getContext(), MyHomeActivity.class, false, user);
    }
}
