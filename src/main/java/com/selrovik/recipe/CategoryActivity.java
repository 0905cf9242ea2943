package com.selrovik.recipe;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.category.CateLayout;
import com.selrovik.recipe.category.CategoryItem;

/**
 * The recipe categories, opened from the home feed's category button: each category with its
 * tags (a CateLayout); a tag opens its recipes.
 */
public class CategoryActivity extends BaseListActivity<CategoryItem> {

    @NonNull
    @Override
    protected String getApiMethod() {
        return "Search.getCateList";
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int itemType) {
        return LayoutInflater.from(this).inflate(R.layout.category_item, parent, false);
    }

    @Override
    protected void bindItemView(View view, CategoryItem item, int position, boolean scrolling) {
        ((CateLayout) view).setData(item);
    }
}
