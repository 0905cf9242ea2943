/*
 * Fragment that inflates common_list_layout as its content and leaves every lifecycle hook to
 * RootFragment, adding no views, data or listeners of its own.
 */
package com.selrovik.recipe.aanewpage.recipeselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;

public class RecipeSelectFragmentList extends RootFragment {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters.
        return inflater.inflate(R.layout.common_list_layout, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

}
