/*
 * Inflates the default cover layout as this fragment's content, without attaching it to the
 * parent, and overrides nothing else of RootFragment.
 */
package com.selrovik.recipe.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;

/**
 * 默认封面
 */
public class DefaultMenuCoverFragment extends RootFragment {
    @Override
    protected View onCreateContentView(LayoutInflater i, ViewGroup p, Bundle b) {
        return i.inflate(R.layout.fragment_default_menu_cover, p, false);
    }
}
