/*
 * Abstract base for menu fragments that also implement MenuCallback. It holds three optional
 * listeners for total-count changes, menu events and comment deletion. Each is installed by its
 * setter and kept in a protected field for subclasses to invoke. Each field stays null until its
 * setter runs.
 */
package com.selrovik.recipe.menu;

import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.menu.listener.DeleteCommentListener;
import com.selrovik.recipe.menu.listener.MenuListener;
import com.selrovik.recipe.menu.listener.MenuCallback;
import com.selrovik.recipe.menu.listener.TotalCountChangedListener;

public abstract class BaseMenuFragment extends RootFragment implements MenuCallback {
    protected TotalCountChangedListener mOnTotalCountChangedListener;
    protected MenuListener listener;
    protected DeleteCommentListener onDeleteCommentListener;

    public void setOnTotalCountChangedListener(TotalCountChangedListener onTotalCountChangedListener) {
        mOnTotalCountChangedListener = onTotalCountChangedListener;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteCommentListener(DeleteCommentListener onDeleteCommentListener) {
        this.onDeleteCommentListener = onDeleteCommentListener;
    }
}
