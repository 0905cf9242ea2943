package com.selrovik.recipe.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

/**
 * ButterKnife binder for MessageActivity. findRequiredView fails with the field name in its
 * message if data_recycled_layout is absent from the layout.
 */
public class MessageActivity$$ViewBinder<T extends MessageActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    BoundUnbinder<T> unbinder = createUnbinder(target);
    target.mDataListLayout = finder.castView(finder.findRequiredView(source, R.id.data_recycled_layout, "field 'mDataListLayout'"), R.id.data_recycled_layout, "field 'mDataListLayout'");
    return unbinder;
  }

  protected BoundUnbinder<T> createUnbinder(T target) {
    return new BoundUnbinder<T>(target);
  }

  protected static class BoundUnbinder<T extends MessageActivity> implements Unbinder {
    private T target;

    protected BoundUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // Only drops the reference to the activity. The bound mDataListLayout field is left set.
      target = null;
    }

  }
}
