/*
 * Ties the activity's mDataListLayout to the data_recycled_layout view found under source when
 * constructed; unbind later lets go of the activity.
 */
package com.selrovik.recipe.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;
    target.mDataListLayout = Utils.findRequiredViewAsType(source, R.id.data_recycled_layout, "field 'mDataListLayout'", DataRecycledLayout.class);
  }

  @Override public void unbind() {
    // The activity's field keeps its view; only this binding forgets the activity.
    target = null;
  }
}
