package com.selrovik.recipe.page.mine.myrecipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.selrovik.common.widget.FlowLayout;
import com.selrovik.recipe.R;

import java.util.List;

/**
 * Shows tag names in rows that wrap.
 */
public class TagGroup extends FlowLayout {

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setBackgroundResource(R.drawable.default_big);
            int pad = (int) (6 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            addView(view);
        }
    }
}
