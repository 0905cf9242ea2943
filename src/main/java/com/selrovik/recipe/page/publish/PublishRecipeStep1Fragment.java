/*
 * Builds the first publish step's item list by parsing the shared recipe preview data into each
 * item type this step shows.
 */
package com.selrovik.recipe.page.publish;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.page.publish.data.PublishUiItem;
import com.selrovik.recipe.page.publish.data.RecipePublishData;

import java.util.ArrayList;
import java.util.List;

public class PublishRecipeStep1Fragment extends PublishRecipeStepFragment implements PublishStepPage {

    @Override
    protected List<RecipePublishData> getStepListData() {
        List<RecipePublishData> recipePublishDataList = new ArrayList<RecipePublishData>();
        // The preview data is serialized once, and that same JSON is parsed into each item class
        // in display order: cover, title, intro, taste, process, difficulty and cost.
        String recipePreviewStr = JsonUtil.objectToJsonString(getRecipePreviewData(),getRecipePreviewData().getClass());
        safeAddToList(recipePublishDataList, JsonUtil.jsonStringToObject(recipePreviewStr, PublishUiItem.cover.clazz));
        safeAddToList(recipePublishDataList, JsonUtil.jsonStringToObject(recipePreviewStr, PublishUiItem.title.clazz));
        safeAddToList(recipePublishDataList, JsonUtil.jsonStringToObject(recipePreviewStr, PublishUiItem.intro.clazz));
        safeAddToList(recipePublishDataList, JsonUtil.jsonStringToObject(recipePreviewStr, PublishUiItem.taste.clazz));
        safeAddToList(recipePublishDataList, JsonUtil.jsonStringToObject(recipePreviewStr, PublishUiItem.process.clazz));
        safeAddToList(recipePublishDataList, JsonUtil.jsonStringToObject(recipePreviewStr, PublishUiItem.difficulty.clazz));
        safeAddToList(recipePublishDataList, JsonUtil.jsonStringToObject(recipePreviewStr, PublishUiItem.cost.clazz));
        return recipePublishDataList;
    }

    /**
     * Skips null parse results, so the list holds only items that parsed.
     */
    private void safeAddToList(List<RecipePublishData> recipePublishDataList, RecipePublishData recipePublishData){
        if(recipePublishData!=null){
            recipePublishDataList.add(recipePublishData);
        }
    }
}
