/*
 * Builds one text tab per page of the attached pager and keeps the selected page's tab marked and
 * scrolled to the middle. setViewPager rebuilds the tabs from the adapter's page titles and
 * registers this view as the pager's page listener. Each page callback is then forwarded to the
 * single listener set with setOnPageChangeListener, and onPageSelected moves the selection before
 * it forwards. A tap only asks the pager for that tab's page, so the selection follows when the
 * pager reports the change back.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * A row of tabs, one per page of a pager (its page titles); a tap shows the page and the tab of
 * the page shown is selected. The pager's page changes are passed on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the scroll view's width so the weighted tabs can share
        // it.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Drops the tabs built for an earlier pager. With no adapter, no tabs are built.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            // The selected state set in select picks the text colour from this state list.
            tab.setTextColor(getResources().getColorStateList(R.color.tab_indicator_text));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only the pager's page; the tab becomes selected later, through
                    // onPageSelected.
                    mViewPager.setCurrentItem(index);
                }
            });
            // A zero width with weight 1 gives every tab an equal share of the row.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void select(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
        // Skips scrolling for a position that has no tab, such as any position when no tabs were
        // built.
        if (position < mTabLayout.getChildCount()) {
            View tab = mTabLayout.getChildAt(position);
            // Puts the tab's centre at the view's centre. A 100 px tab at left 300 in a 400 px
            // view gives 300 - 150 = 150, so the tab's centre, 350, lands at 200.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
