/*
 * The cooking-steps entry row of the publish form. Its title, hint and error text come from the
 * process block of PublishConfigData. It shows the add-process icon and never blocks publishing.
 */
package com.selrovik.recipe.page.publish.data;

import com.selrovik.recipe.R;

public class RecipePublishProcessData extends RecipePublishSelectData{
    @Override
    protected String getTitle() {
        return PublishConfigData.instance().process.title;
    }

    @Override
    protected String getHint() {
        return PublishConfigData.instance().process.hint;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_publish_add_process;
    }

    @Override
    public boolean isComplete() {
        // With no check here, notCompleteTips is only reached if a caller skips isComplete.
        return true;
    }

    @Override
    public String notCompleteTips() {
        return PublishConfigData.instance().process.error;
    }

}
