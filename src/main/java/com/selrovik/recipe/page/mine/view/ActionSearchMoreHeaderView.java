/*
 * A FrameLayout that inflates action_search_more_header into itself. Only back and the title are
 * handled here; the hosting screen finds search_layout and more by id and adds its own listeners.
 */
package com.selrovik.recipe.page.mine.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * A screen's top bar: back, the title, a search button (search_layout) and a "more" button
 * (more), which the screen wires.
 */
public class ActionSearchMoreHeaderView extends FrameLayout {
    private final TextView mTitle;

    public ActionSearchMoreHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.action_search_more_header, this, true);
        mTitle = (TextView) findViewById(R.id.header_title);
        // Back goes through onBackPressed rather than finish, so the activity's own back handling
        // still runs; with a context that isn't an Activity, the tap does nothing.
        findViewById(R.id.header_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
