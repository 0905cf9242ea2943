/*
 * Binds the fields of a MyRecipeFragment to views found by id under a source view, and clears them
 * again. The constructor fills each field with Utils.findRequiredViewAsType, which throws when an
 * id is missing or its view has another type. unbind nulls the same fields and the held target, so
 * the views must be bound before they are used and unbound only once.
 */
package com.selrovik.recipe.page.publish.myrecipe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.support.design.widget.TabLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.selrovik.common.widget.ViewPagerCompat;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mine.view.ActionSearchMoreHeaderView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyRecipeFragment_ViewBinding implements Unbinder {
  private MyRecipeFragment target;

  @UiThread
  public MyRecipeFragment_ViewBinding(MyRecipeFragment target, View source) {
    this.target = target;

    // The quoted string names the field in the error thrown when this view is absent or has the
    // wrong type.
    target.mActionSearchMoreHeaderView = Utils.findRequiredViewAsType(source, R.id.my_favorite_header, "field 'mActionSearchMoreHeaderView'", ActionSearchMoreHeaderView.class);
    target.mSearch_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'mSearch_layout'", FrameLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", FrameLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPagerCompat.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    target.llList = Utils.findRequiredViewAsType(source, R.id.llList, "field 'llList'", LinearLayout.class);
    target.rlListEmpty = Utils.findRequiredViewAsType(source, R.id.rlListEmpty, "field 'rlListEmpty'", RelativeLayout.class);
    target.btn_new_recipe = Utils.findRequiredViewAsType(source, R.id.btn_new_recipe, "field 'btn_new_recipe'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecipeFragment target = this.target;
    // The target reference serves as the bound flag: null means unbind has already run, so a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field means the fragment no longer holds views from a layout it has
    // dropped.
    target.mActionSearchMoreHeaderView = null;
    target.mSearch_layout = null;
    target.more = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.tvSearch = null;
    target.llList = null;
    target.rlListEmpty = null;
    target.btn_new_recipe = null;
  }
}
