package com.selrovik.recipe.myhome.feed;

import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.data.FeedData;

import org.json.JSONObject;

/**
 * The answer of a like or unlike of the row's entry: the entry takes the server's state and count.
 */
class DiggCallback extends RootActivity.ResultCallback {
    private final FeedLayout mLayout;
    private final FeedData mData;

    DiggCallback(FeedLayout layout) {
        mLayout = layout;
        mData = layout.feedData;
    }

    @Override
    public void onResult(JSONObject result, int status) {
        if (status == 200 && result != null && mData != null) {
            mData.setDigg(result.optInt("digg") == 1, result.optInt("count"));
            if (mLayout.feedData == mData) {
                mLayout.bind(mData, true);
            }
        }
    }
}
