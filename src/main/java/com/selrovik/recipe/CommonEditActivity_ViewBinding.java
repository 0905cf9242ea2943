/*
 * Assigns each @BindView field of CommonEditActivity by looking up its id under the given root
 * view, and clears those fields again in unbind. Each lookup is a required one, so a missing id or
 * a wrong view type fails at bind time rather than later.
 */
package com.selrovik.recipe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommonEditActivity_ViewBinding implements Unbinder {
  private CommonEditActivity target;

  @UiThread
  public CommonEditActivity_ViewBinding(CommonEditActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", FrameLayout.class);
    target.tvTitleBarName = Utils.findRequiredViewAsType(source, R.id.tvTitleBarName, "field 'tvTitleBarName'", TextView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", FrameLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    target.tvCountIndex = Utils.findRequiredViewAsType(source, R.id.tvCountIndex, "field 'tvCountIndex'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
    // input_frame is declared as a plain View, so it is looked up without a type cast.
    target.mInputFrame = Utils.findRequiredView(source, R.id.input_frame, "field 'mInputFrame'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind reaches the check above and
    // throws.
    this.target = null;

    target.back = null;
    target.tvTitleBarName = null;
    target.save = null;
    target.etInput = null;
    target.tvCountIndex = null;
    target.tvSave = null;
    target.mInputFrame = null;
  }
}
