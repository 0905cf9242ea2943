package com.selrovik.recipe.util;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;
import java.util.Locale;

/**
 * Counts as text, and tabs with their own views.
 */
public class Utils {

    /**
     * A count as shown to users: as it is below ten thousand, else in units of 万 with one
     * decimal ("1.2万", "3万").
     */
    public static String parseString(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(Locale.US, "%.1f", count / 10000f);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }

    /**
     * Builds the tabs' views and keeps them styled as selected or not.
     */
    public interface OnTabLayoutBuildListener {
        List<?> getData();

        void onBindView(View view, Object obj, int position);

        void changeTabStatus(View view, boolean selected);
    }

    /**
     * Gives each tab of the layout (set up with the pager) a view made from layoutRes for its
     * item of the listener's data, and restyles the views when the selection changes.
     */
    public static void setTabLayout(TabLayout tabLayout, ViewPager viewPager, int layoutRes,
                                    final OnTabLayoutBuildListener listener) {
        List<?> data = listener.getData();
        LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        int selected = viewPager != null ? viewPager.getCurrentItem() : tabLayout.getSelectedTabPosition();
        for (int i = 0; i < tabLayout.getTabCount() && data != null && i < data.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = inflater.inflate(layoutRes, null);
            listener.onBindView(view, data.get(i), i);
            tab.setCustomView(view);
            listener.changeTabStatus(view, i == selected);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    listener.changeTabStatus(tab.getCustomView(), true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    listener.changeTabStatus(tab.getCustomView(), false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
