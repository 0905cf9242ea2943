package com.selrovik.recipe.page.publish.myrecipe.acitvity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

public class MyRecipeSearchActivity$$ViewBinder<T extends MyRecipeSearchActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ViewBinderUnbinder<T> viewBinderUnbinder = createUnbinder(target);
        // findRequiredView fails when the id is absent from the inflated view tree, so every id
        // here must exist in the activity layout.
        target.etSearchInput = finder.castView(finder.findRequiredView(source, R.id.etSearchInput, "field 'etSearchInput'"), R.id.etSearchInput, "field 'etSearchInput'");
        target.tvCancelInput = finder.castView(finder.findRequiredView(source, R.id.tvCancelInput, "field 'tvCancelInput'"), R.id.tvCancelInput, "field 'tvCancelInput'");
        target.mHistoryDataListLayout = finder.castView(finder.findRequiredView(source, R.id.history_data_recycled_layout, "field 'mHistoryDataListLayout'"), R.id.history_data_recycled_layout, "field 'mHistoryDataListLayout'");
        target.mSuggestDataListLayout = finder.castView(finder.findRequiredView(source, R.id.suggest_data_recycled_layout, "field 'mSuggestDataListLayout'"), R.id.suggest_data_recycled_layout, "field 'mSuggestDataListLayout'");
        return viewBinderUnbinder;
    }

    /**
     * Protected so a binder for a subclass can return its own unbinder type.
     */
    protected ViewBinderUnbinder<T> createUnbinder(T target) {
        return new ViewBinderUnbinder<T>(target);
    }

    protected static class ViewBinderUnbinder<T extends MyRecipeSearchActivity> implements Unbinder {
        private T target;

        protected ViewBinderUnbinder(T target) {
            this.target = target;
        }

    }
}
