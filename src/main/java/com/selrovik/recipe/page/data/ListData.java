package com.selrovik.recipe.page.data;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An item made of child items (the "list" of its JSON).
 */
public abstract class ListData<E extends UiItem> extends UiItem {
    private transient List<E> list = new ArrayList<E>();
    private transient List<E> mShownList;
    private transient WeakReference<View> mShownView;

    public List<E> getList() {
        return list;
    }

    public void setList(List<E> list) {
        this.list = list;
    }

    /**
     * True when the children or the view differ from the last time this returned true, so the
     * view needs building again.
     */
    protected boolean isListChanged(View view) {
        boolean same = mShownList != null && mShownList.equals(list) && mShownView != null && mShownView.get() == view;
        if (!same) {
            mShownList = new ArrayList<E>(list);
            mShownView = new WeakReference<View>(view);
        }
        return !same;
    }

    /**
     * Logs each child as shown.
     */
    @Override
    public void logShow() {
        super.logShow();
        for (E item : list) {
            if (item != null) {
                item.logShow();
            }
        }
    }
}
