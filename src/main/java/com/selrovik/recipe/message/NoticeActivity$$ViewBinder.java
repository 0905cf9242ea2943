package com.selrovik.recipe.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

/**
 * Binds NoticeActivity's view field; findRequiredView fails if the layout has no
 * R.id.data_recycled_layout.
 */
public class NoticeActivity$$ViewBinder<T extends NoticeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.data_recycled_layout, "field 'mDataListLayout'");
    target.mDataListLayout = finder.castView(view, R.id.data_recycled_layout, "field 'mDataListLayout'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends NoticeActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding is allowed once; target is cleared afterwards, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Drops the view reference so the activity no longer holds it.
      target.mDataListLayout = null;
    }
  }
}
