/*
 * Free-text tips row of the publish form, bound to one EditText. On bind it keeps a soft reference
 * to the row view, loads any saved tips into the field, and then copies each edit back into the
 * field and the preview data. It always counts as complete and expects no activity result.
 */
package com.selrovik.recipe.page.publish.data;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.lang.ref.SoftReference;

public class RecipePublishTipsData extends RecipePublishViewData {

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public String notCompleteTips() {
        return PublishConfigData.instance().tips.error;
    }

    @Override
    public void updateWithRecipeData(View view, final RecipePreviewData recipePreviewData) {
        super.updateWithRecipeData(view, recipePreviewData);
        EditText editText = (EditText) view.findViewById(R.id.input);

        viewRef = new SoftReference<>(view);

        tips = recipePreviewData.getTips();
        // Null tips leave whatever text the field already holds.
        if(tips != null){
            editText.setText(tips);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While getView returns null, edits are not copied to the preview.
                if(getView() != null){
                    tips = s.toString();
                    recipePreviewData.setTips(tips);
                }
            }
        });
    }

    @Override
    public RootFragment.ActivityResultCallback getActivityResultCallback() {
        return null;
    }

    /**
     * Holds the latest text, taken first from the preview and then from each edit.
     */
    private String tips;
}
