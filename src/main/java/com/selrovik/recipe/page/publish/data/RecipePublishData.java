/*
 * Contract every publish section implements. A section supplies an optional activity-result
 * callback, reports whether its input is complete and gives a message for when it is not. It also
 * binds itself to a view and the shared RecipePreviewData.
 */
package com.selrovik.recipe.page.publish.data;

import android.content.Intent;
import android.view.View;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

public interface RecipePublishData extends JsonInterface {

    /**
     * Base class for callbacks that only need a request code. Its result handler does nothing.
     */
    abstract class PublishCallback implements RootFragment.ActivityResultCallback {
        @Override
        public abstract int getRequestCode();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    RootFragment.ActivityResultCallback getActivityResultCallback();

    boolean isComplete();

    String notCompleteTips();

    void updateWithRecipeData(View view, RecipePreviewData recipePreviewData);
}
