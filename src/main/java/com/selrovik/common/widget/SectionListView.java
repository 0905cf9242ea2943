package com.selrovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose items come in sections, with the title of the section at the top pinned over the
 * list (the title view stands in a layout over the list; it hides while a header or nothing is at
 * the top); the next section's first item pushes it up. The listener says which items start a
 * section and fills the pinned title for an item (positions count data items only).
 */
public class SectionListView extends ListView {

    public interface OnTitleChangedListener {
        boolean hasTitle(int pos);

        void onTitleChanged(View view, Object obj, int pos);
    }

    private View mTitleView;
    private OnTitleChangedListener mListener;
    private int mTitlePosition = -1;

    public SectionListView(Context context) {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View titleView) {
        mTitleView = titleView;
        mTitleView.setVisibility(INVISIBLE);
        mTitlePosition = -1;
    }

    public void setOnTitleChangedListener(OnTitleChangedListener listener) {
        mListener = listener;
        mTitlePosition = -1;
        invalidate();
    }

    /**
     * Called after each layout and scroll of the list.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTitleView == null || mListener == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        int pos = first - getHeaderViewsCount();
        int dataCount = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (getChildCount() == 0 || pos < 0 || pos >= dataCount) {
            mTitleView.setVisibility(INVISIBLE);
            return;
        }
        if (pos != mTitlePosition) {
            mTitlePosition = pos;
            mListener.onTitleChanged(mTitleView, getItemAtPosition(first), pos);
        }
        int offset = 0;
        if (pos + 1 < dataCount && getChildCount() > 1 && mListener.hasTitle(pos + 1)) {
            int nextTop = getChildAt(1).getTop();
            offset = Math.min(0, nextTop - mTitleView.getHeight());
        }
        mTitleView.setTranslationY(offset);
        mTitleView.setVisibility(VISIBLE);
    }
}
