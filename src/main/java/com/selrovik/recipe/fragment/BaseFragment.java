package com.selrovik.recipe.fragment;

/**
 * A content fragment of the app's screens, with RootFragment's steps: onCreateContentView, then
 * onInit, onFindViews, onInitViewData and onBindListener.
 */
public abstract class BaseFragment extends RootFragment {
}
