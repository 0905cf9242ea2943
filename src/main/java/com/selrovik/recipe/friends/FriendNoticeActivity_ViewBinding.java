/*
 * Assigns FriendNoticeActivity's title bar from the layout when binding and nulls it on unbind,
 * which throws if it is called a second time.
 */
package com.selrovik.recipe.friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.widget.TitleBarNew;

public class FriendNoticeActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null after unbind, and that is how a repeated unbind is
   * detected.
   */
  private FriendNoticeActivity target;

  @UiThread
  public FriendNoticeActivity_ViewBinding(FriendNoticeActivity target, View source) {
    this.target = target;

    // This fails when the layout has no titleBar view or the view is not a TitleBarNew.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarNew.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
