package com.selrovik.recipe.page.mine.myrecipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.selrovik.common.widget.FlowLayout;
import com.selrovik.recipe.R;

import java.util.List;

/**
 * Shows tag names in rows that wrap, each a chip as the tag picker shows it.
 */
public class TagGroup extends FlowLayout {

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cate_tv, this, false);
            view.setText(tag);
            addView(view);
        }
    }
}
