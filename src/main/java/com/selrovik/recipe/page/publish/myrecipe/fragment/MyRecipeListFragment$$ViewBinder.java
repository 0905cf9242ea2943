package com.selrovik.recipe.page.publish.myrecipe.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

/**
 * Binds mDataListLayout. findRequiredView throws if data_recycled_layout is missing from the
 * source.
 */
public class MyRecipeListFragment$$ViewBinder<T extends MyRecipeListFragment> implements ViewBinder<T>{
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    target.mDataListLayout = (DataRecycledLayout)finder.castView((View)finder.findRequiredView(source, R.id.data_recycled_layout, "field 'mDataListLayout'"), R.id.data_recycled_layout, "field 'mDataListLayout'");
    return unbinder;
  }

  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder(target);
  }

  protected static class ViewBinderUnbinder<T extends MyRecipeListFragment> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // Unbinding works only once. A second call throws, because target is nulled below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");;
      target.mDataListLayout = null;
      this.target = null;
    }
  }
}
