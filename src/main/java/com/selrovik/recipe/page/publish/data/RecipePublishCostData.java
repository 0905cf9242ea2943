/*
 * Form section for choosing a cook time from the config's cost list through an action sheet. The
 * chosen text is kept in cost, shown in the description view and pushed into the shared
 * RecipePreviewData. Title, hint and error text come from the config; the icon is a drawable
 * resource.
 */
package com.selrovik.recipe.page.publish.data;

import android.text.TextUtils;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.ActionSheetHelper;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;
import com.selrovik.recipe.page.widget.pickview.OnItemSelectedListener;

import java.util.List;

public class RecipePublishCostData extends RecipePublishSelectData {
    /**
     * Null or empty means nothing has been chosen yet. isComplete reports false for both.
     */
    private String cost;

    @Override
    protected String getHint() {
        return PublishConfigData.instance().cost.hint;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_publish_add_cost;
    }

    @Override
    protected String getTitle() {
        return PublishConfigData.instance().cost.title;
    }

    @Override
    public boolean isComplete() {
        return !TextUtils.isEmpty(cost);
    }

    @Override
    public String notCompleteTips() {
        return PublishConfigData.instance().cost.error;
    }

    @Override
    public void updateWithRecipeData(final View view, final RecipePreviewData recipePreviewData) {
        super.updateWithRecipeData(view, recipePreviewData);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the current value's position in the list, falling back to 0 (the
                // placeholder) when the value is unset or absent from the list. For example,
                // "30分钟" preselects index 4.
                int index = 0;
                final List<String> list = PublishConfigData.instance().cost.list;
                if (!TextUtils.isEmpty(cost)) {
                    int i = list.indexOf(cost);
                    if (i >= 0) {
                        index = i;
                    }
                }
                ActionSheetHelper.show(view.getContext(), getTitle(), list, new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Position 0 is the placeholder entry. Choosing it clears the value to
                        // empty, which makes isComplete false again, and the cleared value is also
                        // pushed to the preview data.
                        if (position == 0) {
                            cost = "";
                        } else {
                            cost = list.get(position);
                        }
                        mDescView.setText(cost);
                        recipePreviewData.setCost(cost);
                    }
                }, index);
            }
        });

        setValue(cost);
    }
}
