/*
 * Fourth publish step: a tips section followed by a tags section on its own layout. Completeness
 * checks and picker results are handled by the base class.
 */
package com.selrovik.recipe.page.publish;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.data.PublishUiItem;
import com.selrovik.recipe.page.publish.data.RecipePublishData;

import java.util.ArrayList;
import java.util.List;

public class PublishRecipeStep4Fragment extends PublishRecipeStepFragment {
    @Override
    protected int getContentViewLayout() {
        return R.layout.publish_recipe_step4_fragment;
    }

    /**
     * The list order is the row order on screen.
     */
    @Override
    protected List<RecipePublishData> getStepListData() {
        List<RecipePublishData> publishDatas = new ArrayList<>();
        publishDatas.add(PublishUiItem.tips.newInstance());
        publishDatas.add(PublishUiItem.tags.newInstance());
        return publishDatas;
    }
}
