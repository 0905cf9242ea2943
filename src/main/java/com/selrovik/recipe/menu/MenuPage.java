package com.selrovik.recipe.menu;

import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * One page of a menu's header pager: the fragment that shows it and what it shows (a media or a
 * recipe). Two pages are equal when both are.
 */
public class MenuPage {
    private final Class<? extends Fragment> mFragmentClass;
    private final Serializable mData;

    public MenuPage(Class<? extends Fragment> fragmentClass, Serializable data) {
        mFragmentClass = fragmentClass;
        mData = data;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return mFragmentClass;
    }

    public Serializable getData() {
        return mData;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MenuPage)) {
            return false;
        }
        MenuPage other = (MenuPage) o;
        return mFragmentClass.equals(other.mFragmentClass) && (mData == null ? other.mData == null : mData.equals(other.mData));
    }

    @Override
    public int hashCode() {
        return 31 * mFragmentClass.hashCode() + (mData == null ? 0 : mData.hashCode());
    }
}
