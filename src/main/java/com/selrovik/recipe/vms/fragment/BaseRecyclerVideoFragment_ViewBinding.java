/*
 * Ties the fragment's list field to the view with id data_recycled_layout in the given root and
 * clears it again on unbind. The lookup is required: a missing view or a view of another type
 * makes findRequiredViewAsType throw instead of leaving the field null.
 */
package com.selrovik.recipe.vms.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

/**
 * Binds the list of BaseRecyclerVideoFragment.
 */
public class BaseRecyclerVideoFragment_ViewBinding implements Unbinder {
    private BaseRecyclerVideoFragment target;

    @UiThread
    public BaseRecyclerVideoFragment_ViewBinding(BaseRecyclerVideoFragment target, View source) {
        this.target = target;
        target.mDataListLayout = Utils.findRequiredViewAsType(source, R.id.data_recycled_layout, "field 'mDataListLayout'", DataRecycledLayout.class);
    }

    @Override
    public void unbind() {
        BaseRecyclerVideoFragment target = this.target;
        // target is cleared on the first unbind, so any later call returns here and does nothing.
        if (target == null) {
            return;
        }
        this.target = null;
        target.mDataListLayout = null;
    }
}
