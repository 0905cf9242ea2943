package com.selrovik.recipe.menu;

import java.io.Serializable;

/**
 * A pager tab: its title, the fragment class that shows it, and the data handed to it.
 */
public class MenuTabItem {
    private final String mTitle;
    private final Class<?> mFragmentClass;
    private Serializable mData;

    public MenuTabItem(String title, Class<?> fragmentClass) {
        mTitle = title;
        mFragmentClass = fragmentClass;
    }

    public String getTitle() {
        return mTitle;
    }

    public Class<?> getFragmentClass() {
        return mFragmentClass;
    }

    public Serializable getData() {
        return mData;
    }

    public void setData(Serializable data) {
        mData = data;
    }
}
