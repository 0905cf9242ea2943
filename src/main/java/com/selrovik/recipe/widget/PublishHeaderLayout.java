/*
 * Fills a clickable header with an icon and a text resource, and makes the whole header start
 * publishing.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * The head of a user's own list that starts publishing one more item.
 */
public class PublishHeaderLayout extends LinearLayout {

    public PublishHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int iconRes, int textRes, View.OnClickListener listener) {
        ((ImageView) findViewById(R.id.publish_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.publish_text)).setText(textRes);
        // The listener is set on the header itself, so a tap anywhere on it fires, and each call
        // replaces the earlier listener.
        setOnClickListener(listener);
    }
}
