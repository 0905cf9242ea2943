/*
 * Connects FriendApplyActivity's view fields to the views in its layout and sends clicks on the
 * user card, refuse and agree views to its onViewClicked. The constructor looks up each view by id
 * in source, and a required lookup fails when the view is missing or has the wrong type. The three
 * clickable views are also kept in their own fields so unbind can detach their listeners. unbind
 * nulls all bound fields on the activity and may run only once.
 */
package com.selrovik.recipe.friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrovik.common.widget.RoundImageView;
import com.selrovik.recipe.R;
import com.selrovik.recipe.widget.TitleBarNew;

public class FriendApplyActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind clears it, and a null value here marks the binding as already
   * released.
   */
  private FriendApplyActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their click listeners later.
   */
  private View clUserDetailView;

  private View tvRefuseView;

  private View tvAgreeView;

  @UiThread
  public FriendApplyActivity_ViewBinding(final FriendApplyActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarNew.class);
    target.rivProtrait = Utils.findRequiredViewAsType(source, R.id.rivProtrait, "field 'rivProtrait'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvEffect = Utils.findRequiredViewAsType(source, R.id.tvEffect, "field 'tvEffect'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tvFans, "field 'tvFans'", TextView.class);
    target.tvWorks = Utils.findRequiredViewAsType(source, R.id.tvWorks, "field 'tvWorks'", TextView.class);
    // A single lookup supplies both the field and the click target, so a failure message names
    // both the field and onViewClicked.
    view = Utils.findRequiredView(source, R.id.clUserDetail, "field 'clUserDetail' and method 'onViewClicked'");
    target.clUserDetail = Utils.castView(view, R.id.clUserDetail, "field 'clUserDetail'", ConstraintLayout.class);
    clUserDetailView = view;
    // DebouncingOnClickListener drops rapid repeated taps and forwards the tapped view, so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvValidationMsg = Utils.findRequiredViewAsType(source, R.id.tvValidationMsg, "field 'tvValidationMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvRefuse, "field 'tvRefuse' and method 'onViewClicked'");
    target.tvRefuse = Utils.castView(view, R.id.tvRefuse, "field 'tvRefuse'", TextView.class);
    tvRefuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAgree, "field 'tvAgree' and method 'onViewClicked'");
    target.tvAgree = Utils.castView(view, R.id.tvAgree, "field 'tvAgree'", TextView.class);
    tvAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendApplyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are reset, so even a partly finished unbind counts as
    // released.
    this.target = null;

    target.titleBar = null;
    target.rivProtrait = null;
    target.tvUserName = null;
    target.tvEffect = null;
    target.tvFans = null;
    target.tvWorks = null;
    target.clUserDetail = null;
    target.tvValidationMsg = null;
    target.tvRefuse = null;
    target.tvAgree = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    clUserDetailView.setOnClickListener(null);
    clUserDetailView = null;
    tvRefuseView.setOnClickListener(null);
    tvRefuseView = null;
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
  }
}
