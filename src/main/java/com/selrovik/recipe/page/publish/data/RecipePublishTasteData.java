/*
 * The taste entry row of the publish form. Its text comes from the taste block of
 * PublishConfigData, it shows the add-taste icon, and it always reports complete.
 */
package com.selrovik.recipe.page.publish.data;

import com.selrovik.recipe.R;

public class RecipePublishTasteData extends RecipePublishSelectData{
    @Override
    protected String getTitle() {
        return PublishConfigData.instance().taste.title;
    }

    @Override
    protected String getHint() {
        return PublishConfigData.instance().taste.hint;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_publish_add_taste;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public String notCompleteTips() {
        // Reached only by a caller that skips isComplete, since this row never fails.
        return PublishConfigData.instance().taste.error;
    }

}
