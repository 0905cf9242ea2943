package com.selrovik.recipe.fragment;

/**
 * The pages of the guide after registering.
 */
public class RegGuidePreferenceFragment {

    /**
     * The guide's host: told when the bind-phone page is done.
     */
    public interface FragmentSelectListener {
        void onBindPhonePageClosed();
    }
}
