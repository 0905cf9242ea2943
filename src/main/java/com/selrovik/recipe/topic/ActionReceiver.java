package com.selrovik.recipe.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A photo made ready (ACTION_ADD) joins the topic; ACTION_REMOVE takes one off. The path comes as
 * "KEY".
 */
class ActionReceiver extends BroadcastReceiver {
    private final PublishHtTopicActivity mActivity;

    ActionReceiver(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("KEY");
        if (path == null) {
            return;
        }
        if ("ACTION_ADD".equals(intent.getAction())) {
            mActivity.addPhoto(path);
        } else if ("ACTION_REMOVE".equals(intent.getAction())) {
            mActivity.removePhoto(path);
        }
    }
}
