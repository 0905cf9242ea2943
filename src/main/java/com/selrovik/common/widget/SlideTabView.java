/*
 * Builds equal-width text tabs in a horizontal row from a title array and colours them so the tab
 * at mSelectPos is orange and the rest use the other colour. A tap first updates the selection and
 * colours, then notifies the listener. Calling setSelectPos directly recolours the tabs without
 * notifying.
 */
package com.selrovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * A row of text tabs of equal width; the selected one is orange. A tap selects the tab and tells
 * the listener its position.
 */
public class SlideTabView extends LinearLayout {

    public interface SlideTabItemClickListener {
        void itemClick(int position);
    }

    private SlideTabItemClickListener mListener;
    /**
     * Starts at 0, so after the first addTextTab the first tab is highlighted; it is not checked
     * against the tab count, and a value out of range leaves every tab in the plain colour.
     */
    private int mSelectPos;

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows one tab per title, in place of the tabs there before.
     */
    public void addTextTab(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // Each click listener needs its own final copy of the index, since the loop variable
            // changes.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectPos(position);
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Reapplies the stored index to the new tabs, so rebuilding keeps the same position
        // selected.
        setSelectPos(mSelectPos);
    }

    public void setSlideTabItemClickListener(SlideTabItemClickListener listener) {
        mListener = listener;
    }

    public void setSelectPos(int position) {
        mSelectPos = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.common_orange : R.color.v333333));
        }
    }

    public int getSelectPos() {
        return mSelectPos;
    }
}
