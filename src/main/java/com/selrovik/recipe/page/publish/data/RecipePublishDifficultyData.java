/*
 * Form section for choosing a difficulty level from the config's difficulty list through an action
 * sheet. The chosen text is kept in difficulty, shown in the description view and written to the
 * shared RecipePreviewData. Title, hint and error text come from the config; the icon is a
 * drawable resource.
 */
package com.selrovik.recipe.page.publish.data;

import android.text.TextUtils;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.ActionSheetHelper;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;
import com.selrovik.recipe.page.widget.pickview.OnItemSelectedListener;

import java.util.List;

public class RecipePublishDifficultyData extends RecipePublishSelectData {
    /**
     * Null or empty means no level has been chosen. isComplete rejects both.
     */
    private String difficulty;

    @Override
    protected String getHint() {
        return PublishConfigData.instance().difficulty.hint;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_publish_add_difficulty;
    }

    @Override
    protected String getTitle() {
        return PublishConfigData.instance().difficulty.title;
    }

    @Override
    public boolean isComplete() {
        return !TextUtils.isEmpty(difficulty);
    }

    @Override
    public String notCompleteTips() {
        return PublishConfigData.instance().difficulty.error;
    }

    @Override
    public void updateWithRecipeData(final View view, final RecipePreviewData recipePreviewData) {
        super.updateWithRecipeData(view, recipePreviewData);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the sheet at the current value's index, or 0 when the value is unset or
                // not in the list. For example, "较难" starts at index 3.
                int index = 0;
                final List<String> list = PublishConfigData.instance().difficulty.list;
                if (!TextUtils.isEmpty(difficulty)) {
                    int i = list.indexOf(difficulty);
                    if (i >= 0) {
                        index = i;
                    }
                }
                // Reads the title straight from the config, the same value getTitle returns.
                ActionSheetHelper.show(view.getContext(), PublishConfigData.instance().difficulty.title, list, new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Index 0 is the placeholder entry. Choosing it stores an empty string, so
                        // the section reads as incomplete and the preview data receives the empty
                        // value.
                        if (position == 0) {
                            difficulty = "";
                        } else {
                            difficulty = list.get(position);
                        }

                        mDescView.setText(difficulty);
                        recipePreviewData.setDifficulty(difficulty);
                    }
                }, index);
            }
        });

        setValue(difficulty);
    }
}
