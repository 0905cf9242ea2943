/*
 * Gives the second publish step two new items, mainStuff then otherStuff, made by
 * PublishUiItem.newInstance rather than parsed from the preview data.
 */
package com.selrovik.recipe.page.publish;

import com.selrovik.recipe.page.publish.data.PublishUiItem;
import com.selrovik.recipe.page.publish.data.RecipePublishData;

import java.util.ArrayList;
import java.util.List;

public class PublishRecipeStep2Fragment extends PublishRecipeStepFragment implements PublishStepPage {

    @Override
    protected List<RecipePublishData> getStepListData() {

        List<RecipePublishData> recipePublishDataList = new ArrayList<RecipePublishData>();
        recipePublishDataList.add(PublishUiItem.mainStuff.newInstance());
        recipePublishDataList.add(PublishUiItem.otherStuff.newInstance());

        return recipePublishDataList;
    }

}
