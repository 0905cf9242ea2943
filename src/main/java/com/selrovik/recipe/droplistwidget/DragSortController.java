/*
 * Turns touches on a DragSortListView into row moves and removals. A press records the row whose
 * drag handle or remove view lies under the finger in mDragFrom and mRemoveAt, and moves are
 * claimed while either is set. The lift then either moves the dragged row to the row under the
 * finger through moveItem, or asks the list through requestRemove if the finger is still on the
 * same row's remove view. A cancel clears both, and rowWithViewAt does all the hit-testing in the
 * list's coordinates.
 */
package com.selrovik.recipe.droplistwidget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a drag when a row's drag handle is pressed and drops it where the finger is lifted; a tap
 * on a row's remove view asks the list to remove that row. Each works only while enabled.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    private final DragSortListView mListView;
    private int mDragHandleId;
    private int mClickRemoveId;
    private boolean mSortEnabled = true;
    private boolean mRemoveEnabled;
    private int mDragStartMode;
    private int mRemoveMode;
    private int mFloatBackgroundColor;
    /**
     * Row positions recorded at the press; -1 means none, and every later step of the gesture
     * tests for >= 0.
     */
    private int mDragFrom = -1;
    private int mRemoveAt = -1;

    public DragSortController(DragSortListView listView) {
        mListView = listView;
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    public void setClickRemoveId(int id) {
        mClickRemoveId = id;
    }

    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
    }

    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    public void setDragStartMode(int mode) {
        mDragStartMode = mode;
    }

    public void setRemoveMode(int mode) {
        mRemoveMode = mode;
    }

    public void setFloatBackgroundColor(int color) {
        mFloatBackgroundColor = color;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press can set both when handle and remove view overlap; the drag then wins at
                // the lift because it is checked first.
                mDragFrom = mSortEnabled ? rowWithViewAt(mDragHandleId, x, y) : -1;
                mRemoveAt = mRemoveEnabled ? rowWithViewAt(mClickRemoveId, x, y) : -1;
                // Returning false leaves a press on neither view to the list as an ordinary tap or
                // scroll.
                return mDragFrom >= 0 || mRemoveAt >= 0;
            case MotionEvent.ACTION_MOVE:
                return mDragFrom >= 0 || mRemoveAt >= 0;
            case MotionEvent.ACTION_UP:
                if (mDragFrom >= 0) {
                    int to = mListView.pointToPosition(x, y);
                    if (to == DragSortListView.INVALID_POSITION) {
                        // A lift outside every row drops at an end: above the list (y < 0) goes to
                        // position 0, anything else goes to the last row, so with 5 rows a lift
                        // below them gives 4.
                        to = y < 0 ? 0 : mListView.getCount() - 1;
                    }
                    mListView.moveItem(mDragFrom, to);
                    mDragFrom = -1;
                    return true;
                }
                // The removal fires only if the lift is over the same row's remove view as the
                // press, so sliding off the view drops it.
                if (mRemoveAt >= 0 && mRemoveAt == rowWithViewAt(mClickRemoveId, x, y)) {
                    int position = mRemoveAt;
                    // Reset before the request so the state is clear whatever the listener does
                    // with the list.
                    mRemoveAt = -1;
                    mListView.requestRemove(position);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mDragFrom = -1;
                mRemoveAt = -1;
                return false;
        }
        return false;
    }

    /**
     * The row whose view with this id lies under (x, y), or -1.
     */
    private int rowWithViewAt(int id, int x, int y) {
        int position = mListView.pointToPosition(x, y);
        // An id of 0 means that kind of view was never set, so nothing can match.
        if (id == 0 || position == DragSortListView.INVALID_POSITION) {
            return -1;
        }
        // getChildAt takes an index among the visible children, hence the first visible position
        // is subtracted.
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        View target = row == null ? null : row.findViewById(id);
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return -1;
        }
        Rect rect = new Rect();
        // getHitRect is in the parent's coordinates; the loop adds each ancestor's offset up to
        // the list, so a handle at left 10 in a row at top 200 gives a rect starting at (10, 200).
        target.getHitRect(rect);
        View parent = (View) target.getParent();
        while (parent != null && parent != mListView) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return rect.contains(x, y) ? position : -1;
    }
}
