/*
 * Opens a channel page whose source URI travels in the intent extra "uri". show puts it there, or
 * onCreate copies it from the intent data when the activity is launched by a link.
 */
package com.selrovik.recipe.page.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;

public class ChannelPageActivity extends RootActivity {
    /**
     * Copies one query parameter of uri into bundle under the same key; an absent parameter stores
     * null.
     */
    private static void putString(Bundle bundle, Uri uri, String key) {
        bundle.putString(key, uri.getQueryParameter(key));
    }

    public static void show(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("uri", uri.toString());
        IntentUtil.redirect(activity, ChannelPageActivity.class, false, bundle);
    }

    @Override
    protected boolean useOriginalTheme() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch by link carries its URI as data, so it is copied into the same extra, replacing
        // any extra set by show.
        if (getIntent().getData() != null) getIntent().putExtra("uri", getIntent().getDataString());
        this.setContentView(R.layout.channel_page_activity);
    }


}
