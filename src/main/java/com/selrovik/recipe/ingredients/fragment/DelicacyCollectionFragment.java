package com.selrovik.recipe.ingredients.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.fragment.RootFragment;

/**
 * Fragment with no layout of its own; onCreateContentView returns null.
 */
public class DelicacyCollectionFragment extends RootFragment {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return null;
    }

}
