package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.HttopicHeadData;

/**
 * The head of a topic group's list: the group's title.
 */
public class HttopicHeadLayout extends LinearLayout {
    private TextView mTitleView;

    public HttopicHeadLayout(Context context) {
        this(context, null);
    }

    public HttopicHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the head's views; a head inflated from XML calls it once before setData.
     */
    public HttopicHeadLayout init() {
        if (mTitleView == null) {
            setOrientation(VERTICAL);
            LayoutInflater.from(getContext()).inflate(R.layout.view_httopic_head_layout, this, true);
            mTitleView = (TextView) findViewById(R.id.httopic_head_title);
        }
        return this;
    }

    /**
     * Shows the group; null hides the head.
     */
    public void setData(HttopicHeadData data, boolean performance) {
        init();
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTitleView.setText(data.getTitle());
    }

    public void bindHeadData(HttopicHeadData data, boolean performance) {
        setData(data, performance);
    }
}
