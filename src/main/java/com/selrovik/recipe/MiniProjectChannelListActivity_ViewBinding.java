/*
 * The constructors look up five views in the given source view, which defaults to the window's
 * decor view, and assign them to the activity's fields. The lookup fails if a view is missing or
 * has another type. unbind nulls those fields and the target reference, so the binding no longer
 * holds the activity or its views.
 */
package com.selrovik.recipe;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrovik.recipe.page.widget.PureDataRecycledLayout;

/**
 * Binds the views of MiniProjectChannelListActivity.
 */
public class MiniProjectChannelListActivity_ViewBinding implements Unbinder {
    private MiniProjectChannelListActivity target;

    @UiThread
    public MiniProjectChannelListActivity_ViewBinding(MiniProjectChannelListActivity target) {
        // The decor view spans the whole window, so every bound id is searched for under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MiniProjectChannelListActivity_ViewBinding(MiniProjectChannelListActivity target, View source) {
        this.target = target;
        // The string names the field in the error raised when the id is missing or the view has
        // another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mDataRecycledLayout = Utils.findRequiredViewAsType(source, R.id.pure_data_recycled_layout, "field 'mDataRecycledLayout'", PureDataRecycledLayout.class);
    }

    @Override
    public void unbind() {
        MiniProjectChannelListActivity target = this.target;
        // A second unbind finds target already null and returns without doing anything.
        if (target == null) {
            return;
        }
        this.target = null;
        target.mToolbar = null;
        target.mAppBarLayout = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mDataRecycledLayout = null;
    }
}
