package com.selrovik.recipe.fragment;

/**
 * A page of a pager told that it became the selected one.
 */
public interface FragmentSelectListener {
    void onFragmentSelected();
}
