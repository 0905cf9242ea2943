package com.selrovik.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose items come in sections, with the title of the section at the top pinned over the
 * list; the next section's first item pushes it up. The listener says which items start a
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
        mTitlePosition = -1;
        requestLayout();
    }

    public void setOnTitleChangedListener(OnTitleChangedListener listener) {
        mListener = listener;
        mTitlePosition = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTitleView != null) {
            if (mTitleView.getLayoutParams() == null) {
                mTitleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mTitleView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mTitleView.layout(0, 0, mTitleView.getMeasuredWidth(), mTitleView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTitleView == null || mListener == null || getChildCount() == 0 || getAdapter() == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        int pos = first - getHeaderViewsCount();
        int dataCount = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (pos < 0 || pos >= dataCount) {
            return;
        }
        if (pos != mTitlePosition) {
            mTitlePosition = pos;
            mListener.onTitleChanged(mTitleView, getItemAtPosition(first), pos);
            mTitleView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mTitleView.layout(0, 0, mTitleView.getMeasuredWidth(), mTitleView.getMeasuredHeight());
        }
        int offset = 0;
        if (pos + 1 < dataCount && getChildCount() > 1 && mListener.hasTitle(pos + 1)) {
            int nextTop = getChildAt(1).getTop();
            offset = Math.min(0, nextTop - mTitleView.getHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        mTitleView.draw(canvas);
        canvas.restore();
    }
}
