/*
 * Wires HomeTasteFragment's @BindView fields: after the base binding runs, the constructor looks
 * up each view id in source and stores it in the matching field, and the typed lookups also cast
 * to Space, TextView or ImageView. A missing view fails at once with a message naming the field.
 * unbind nulls the same fields before clearing the base bindings, and a second call throws because
 * target is already null.
 */
package com.selrovik.recipe.vms.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selrovik.recipe.R;

public class HomeTasteFragment_ViewBinding extends BaseRecyclerVideoFragment_ViewBinding {
    private HomeTasteFragment target;

    @UiThread
    public HomeTasteFragment_ViewBinding(HomeTasteFragment target, View source) {
        super(target, source);
        // target is kept so unbind can null the fields and detect a repeated unbind.
        this.target = target;
        target.titleBarLayout = Utils.findRequiredView(source, R.id.titleBarLayout, "field 'titleBarLayout'");
        target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);
        target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
        target.tvTitleBarName = Utils.findRequiredViewAsType(source, R.id.tvTitleBarName, "field 'tvTitleBarName'", TextView.class);
        target.ivOrder = Utils.findRequiredViewAsType(source, R.id.ivOrder, "field 'ivOrder'", ImageView.class);
        target.orderFood = Utils.findRequiredView(source, R.id.orderFood, "field 'orderFood'");
        target.llVideo = Utils.findRequiredView(source, R.id.llVideo, "field 'llVideo'");
        target.llPhoto = Utils.findRequiredView(source, R.id.llPhoto, "field 'llPhoto'");
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeTasteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarLayout = null;
        target.mSpace = null;
        target.back = null;
        target.tvTitleBarName = null;
        target.ivOrder = null;
        target.orderFood = null;
        target.llVideo = null;
        target.llPhoto = null;
        target.ivBack = null;

        super.unbind();
    }
}
