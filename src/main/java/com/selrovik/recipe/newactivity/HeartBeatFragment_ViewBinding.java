/*
 * Assigns the rv_list view to HeartBeatFragment.mDataListLayout on construction, failing if the
 * view is missing or not a DataRecycledLayout, and clears that field on unbind.
 */
package com.selrovik.recipe.newactivity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

public class HeartBeatFragment_ViewBinding implements Unbinder {
    private HeartBeatFragment target;

    @UiThread
    public HeartBeatFragment_ViewBinding(HeartBeatFragment target, View source) {
        this.target = target;

        target.mDataListLayout = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mDataListLayout'", DataRecycledLayout.class);
    }

    @Override
    public void unbind() {
        HeartBeatFragment target = this.target;
        // A repeated unbind finds target already null and returns without touching the fragment.
        if (target == null) {
            return;
        }
        this.target = null;
        target.mDataListLayout = null;
    }

}
