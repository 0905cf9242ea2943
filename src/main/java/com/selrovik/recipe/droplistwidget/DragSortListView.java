package com.selrovik.recipe.droplistwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to another place and removed. Its FloatViewManager (a
 * DragSortController) starts drags and removals from the rows' touches.
 */
public class DragSortListView extends ListView {

    public interface DragScrollProfile {
        float getSpeed(float w, long t);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * onRemoveRequested true means the listener asks first and calls removeItem itself.
     */
    public interface RemoveListener {
        boolean onRemoveRequested(int position);

        void remove(int position);
    }

    public interface FloatViewManager {
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private FloatViewManager mFloatViewManager;
    private DragScrollProfile mScrollProfile;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        mScrollProfile = profile;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    /**
     * Moves the row at from so that it ends at to.
     */
    public void moveItem(int from, int to) {
        if (mDropListener != null && from != to && from >= 0 && to >= 0) {
            mDropListener.drop(from, to);
        }
    }

    public void requestRemove(int position) {
        if (mRemoveListener != null && !mRemoveListener.onRemoveRequested(position)) {
            removeItem(position, 0f);
        }
    }

    public void removeItem(int position, float velocityX) {
        if (mRemoveListener != null) {
            mRemoveListener.remove(position);
        }
    }

    /**
     * How far to scroll per frame while a drag is held at w (0..1) of the list's edge zone.
     */
    float dragScrollSpeed(float w, long t) {
        return mScrollProfile == null ? 0 : mScrollProfile.getSpeed(w, t);
    }
}
