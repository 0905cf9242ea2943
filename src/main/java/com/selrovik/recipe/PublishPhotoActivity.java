package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Publishes photos. The extra "contents" holds the photos' paths.
 */
public class PublishPhotoActivity extends BaseActivity {

    public static void start(Context context, ArrayList<String> contents) {
        context.startActivity(new Intent(context, PublishPhotoActivity.class).putStringArrayListExtra("contents", contents));
    }
}
