/*
 * Shows one campaign from an ActivityInfoData by writing into child views found by id on every
 * bind call. The row keeps no state of its own, so a recycled row is fully rewritten each time.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.ActivityInfoData;

/**
 * A campaign's row: its cover, title, dates, how many joined, and its state in the list it is in
 * (2: joined, 3: finished).
 */
public class ActivityPlatformItemLayout extends LinearLayout {

    public ActivityPlatformItemLayout(Context context) {
        super(context);
    }

    public ActivityPlatformItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * State 3 shows the finished text; any other value, not only 2, shows the joined text.
     * performance goes to the image loader with default_big as the placeholder, so the cover may
     * wait while the list moves.
     */
    public void bind(ActivityInfoData info, boolean performance, int state) {
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) findViewById(R.id.iv_cover), R.drawable.default_big, info.Cover, performance);
        ((TextView) findViewById(R.id.tv_title)).setText(info.Title);
        ((TextView) findViewById(R.id.tv_time)).setText(getResources().getString(R.string.activity_time, info.StartTime, info.EndTime));
        ((TextView) findViewById(R.id.tv_count)).setText(getResources().getString(R.string.activity_user_count, info.UserCount));
        ((TextView) findViewById(R.id.tv_state)).setText(state == 3 ? R.string.activity_state_finished : R.string.activity_state_joined);
    }
}
