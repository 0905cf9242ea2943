/*
 * Free-text introduction section. It binds an EditText, restores any intro already held, sets the
 * configured hint, and copies each edit into intro and the shared RecipePreviewData. It needs no
 * activity result, so it returns a null callback.
 */
package com.selrovik.recipe.page.publish.data;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.lang.ref.SoftReference;

public class RecipePublishIntroData extends RecipePublishViewData {
    /**
     * Null until the user types. isComplete treats null or empty as missing.
     */
    private String intro;

    @Override
    public RootFragment.ActivityResultCallback getActivityResultCallback() {
        return null;
    }

    @Override
    public boolean isComplete() {
        return !TextUtils.isEmpty(intro);
    }

    @Override
    public String notCompleteTips() {
        return PublishConfigData.instance().intro.error;
    }

    @Override
    public void updateWithRecipeData(View view, final RecipePreviewData recipePreviewData) {
        super.updateWithRecipeData(view, recipePreviewData);

        final EditText editText = (EditText) view.findViewById(R.id.input);

        // Set before the watcher is attached, because the watcher drops edits whenever getView()
        // returns null.
        viewRef = new SoftReference<>(view);

        // Only a held value is written back. A fresh section leaves the field empty, so the hint
        // shows.
        if (null != intro) {
            editText.setText(intro);
        }

        editText.setHint(PublishConfigData.instance().intro.hint);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each completed edit, including clearing the text to empty, replaces intro and
                // updates the preview data.
                if (null != getView()) {
                    intro = s.toString();
                    recipePreviewData.setIntro(intro);
                }
            }
        });
    }
}
