package com.selrovik.recipe.myhome.feed;

import com.selrovik.recipe.RootActivity;

import org.json.JSONObject;

/**
 * The answer of a like or unlike of the row's entry: the entry takes the server's state and count.
 */
class DiggCallback extends RootActivity.ResultCallback {
    private final FeedLayout mLayout;

    DiggCallback(FeedLayout layout) {
        mLayout = layout;
    }

    @Override
    public void onResult(JSONObject result, int status) {
        if (status == 200 && result != null && mLayout.feedData != null) {
            mLayout.feedData.setDigg(result.optInt("digg") == 1, result.optInt("count"));
            mLayout.bind(mLayout.feedData, true);
        }
    }
}
