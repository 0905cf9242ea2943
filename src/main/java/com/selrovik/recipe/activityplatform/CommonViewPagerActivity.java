/*
 * Base activity for tabbed pages: it shows a ViewPager with a tab indicator and an underline
 * indicator. A subclass fills the tabs through onSetupTabAdapter, and both indicators are then
 * attached to the pager.
 */
package com.selrovik.recipe.activityplatform;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicatorEx;

/**
 * viewPager 公共统一处理类
 */
public abstract class CommonViewPagerActivity extends RootActivity{

    private ViewPager mViewPager;
    private TabPageIndicator mIndicator;
    private UnderlinePageIndicatorEx mUnderlineIndicator;

    protected abstract void onSetupTabAdapter(ActivityTabAdapter adapter);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_viewpager_fragment);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mUnderlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
        // The subclass sets up its tabs before either indicator is attached to the pager.
        onSetupTabAdapter(new ActivityTabAdapter(getSupportFragmentManager(), mIndicator, mViewPager));
        mIndicator.setViewPager(mViewPager);
        mUnderlineIndicator.setViewPager(mViewPager);
        mUnderlineIndicator.setFades(false);
        mUnderlineIndicator.setSelectedColor(getResources().getColor(R.color.common_green));
        setUnderlineIndicator(mUnderlineIndicator);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Page changes seen by the tab indicator are passed on to the underline indicator, so the
        // two stay in step.
        mIndicator.setOnPageChangeListener(mUnderlineIndicator);
    }

    /**
     * Empty hook that receives the fully configured underline indicator at the end of onFindViews.
     */
    protected void setUnderlineIndicator(UnderlinePageIndicatorEx underlineIndicator) {
    }
}
