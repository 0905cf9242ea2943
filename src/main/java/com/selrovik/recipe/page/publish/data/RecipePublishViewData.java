/*
 * Base for publish items that are bound to a view. updateWithRecipeData records the preview data
 * and a soft reference to the view, and subclasses read them back through getPreViewData and
 * getView. Overrides must call super, as @CallSuper marks. Both fields are transient, so Java
 * serialization leaves them out.
 */
package com.selrovik.recipe.page.publish.data;

import android.support.annotation.CallSuper;
import android.view.View;

import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.lang.ref.SoftReference;

public abstract class RecipePublishViewData implements RecipePublishData {

    private transient RecipePreviewData recipePreviewData;
    transient SoftReference<View> viewRef;

    protected RecipePreviewData getPreViewData() {
        return recipePreviewData;
    }

    protected View getView() {
        // Returns null before the first binding and after the garbage collector clears the soft
        // reference.
        return viewRef == null ? null : viewRef.get();
    }

    @CallSuper
    @Override
    public void updateWithRecipeData(View v, RecipePreviewData recipePreviewData) {
        this.recipePreviewData = recipePreviewData;
        viewRef = new SoftReference<>(v);
    }
}
