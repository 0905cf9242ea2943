package com.selrovik.recipe.data;

import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * A page of a pager: its title, its fragment's class and the data handed to the fragment.
 */
public class FragmentData {
    public static final String KEY_DATA = "data";

    private final String mTitle;
    private final Class<? extends Fragment> mFragmentClass;
    private final Serializable mData;

    public FragmentData(String title, Class<? extends Fragment> fragmentClass, Serializable data) {
        mTitle = title;
        mFragmentClass = fragmentClass;
        mData = data;
    }

    public String getTitle() {
        return mTitle;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return mFragmentClass;
    }

    public Serializable getData() {
        return mData;
    }
}
