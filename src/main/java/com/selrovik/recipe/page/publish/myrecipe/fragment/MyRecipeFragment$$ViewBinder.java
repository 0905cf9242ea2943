package com.selrovik.recipe.page.publish.myrecipe.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.common.widget.ViewPagerCompat;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mine.view.ActionSearchMoreHeaderView;

public class MyRecipeFragment$$ViewBinder<T extends MyRecipeFragment> implements ViewBinder<T>{
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first and holds the same target whose fields are set below.
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    target.mActionSearchMoreHeaderView = (ActionSearchMoreHeaderView)finder.castView((View)finder.findRequiredView(source, R.id.my_favorite_header, "field 'mActionSearchMoreHeaderView'"), R.id.my_favorite_header, "field 'mActionSearchMoreHeaderView'");
    target.mSearch_layout = (FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.search_layout, "field 'mSearch_layout'"), R.id.search_layout, "field 'mSearch_layout'");
    target.more = (FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.more, "field 'more'"), R.id.more, "field 'more'");
    target.tabLayout = (TabLayout)finder.castView((View)finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'"), R.id.tabLayout, "field 'tabLayout'");
    target.viewPager = (ViewPagerCompat)finder.castView((View)finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'"), R.id.viewPager, "field 'viewPager'");
    target.tvSearch = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvSearch, "field 'tvSearch'"), R.id.tvSearch, "field 'tvSearch'");
    target.llList = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.llList, "field 'llList'"), R.id.llList, "field 'llList'");
    target.rlListEmpty = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rlListEmpty, "field 'rlListEmpty'"), R.id.rlListEmpty, "field 'rlListEmpty'");
    target.btn_new_recipe = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_new_recipe, "field 'btn_new_recipe'"), R.id.btn_new_recipe, "field 'btn_new_recipe'");
    return unbinder;
  }

  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder(target);
  }

  protected static class ViewBinderUnbinder<T extends MyRecipeFragment> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // Unbinding works only once. A second call throws, because target has been nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");;
      target.mActionSearchMoreHeaderView = null;
      target.mSearch_layout = null;
      target.more = null;
      target.tabLayout = null;
      target.viewPager = null;
      target.tvSearch = null;
      target.llList = null;
      target.rlListEmpty = null;
      target.btn_new_recipe = null;
      // Clearing target releases the fragment and marks the bindings as gone.
      this.target = null;
    }
  }
}
