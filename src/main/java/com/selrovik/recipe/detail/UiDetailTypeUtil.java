/*
 * Maps each detail-data class to a UI type that carries the layout resource used to render it.
 * Every enum constant pairs one DetailData class with one layout id. When the class loads, a
 * static block builds a reverse lookup from data class to constant, and getUiType reads only that
 * lookup.
 */
package com.selrovik.recipe.detail;

import com.selrovik.common.util.ValueKeyUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.detail.data.CommentData;
import com.selrovik.recipe.detail.data.CondimentsData;
import com.selrovik.recipe.detail.data.FiltersData;
import com.selrovik.recipe.detail.data.IngredientsCountData;
import com.selrovik.recipe.detail.data.IngredientsData;
import com.selrovik.recipe.detail.data.RecipeItemData;
import com.selrovik.recipe.detail.data.RecipeTitle;
import com.selrovik.recipe.detail.data.ShareData;
import com.selrovik.recipe.detail.data.StepCountData;
import com.selrovik.recipe.detail.data.StepData;
import com.selrovik.recipe.detail.data.TipsData;
import com.selrovik.recipe.detail.data.TopPagerData;
import com.selrovik.recipe.detail.data.UserData;
import com.selrovik.recipe.detail.data.base.DetailData;

import java.util.HashMap;

public class UiDetailTypeUtil {
    public enum UiType implements ValueKeyUtil.EnumValue<Class<? extends DetailData>>{
        /**
         * Maps the base DetailData class itself, so getUiType(DetailData.class) returns _empty.
         */
        _empty(DetailData.class, R.layout.ui_empty),
        topPager(TopPagerData.class, R.layout.include_recipe_top_pager),
        userData(UserData.class, R.layout.include_recipe_user_info),
        title(RecipeTitle.class, R.layout.include_recipe_title_desc),
        ingredientsCount(IngredientsCountData.class, R.layout.recipe_ingredients_count),
        ingredients(IngredientsData.class, R.layout.include_recipe_ingredients),
        condiments(CondimentsData.class, R.layout.include_recipe_condiment),
        stepCount(StepCountData.class, R.layout.recipe_step_title),
        step(StepData.class, R.layout.recipe_step),
        tips(TipsData.class, R.layout.include_recipe_tips),
        share(ShareData.class, R.layout.include_recipe_share),
        filters(FiltersData.class, R.layout.include_recipe_filters),
        comments(CommentData.class, R.layout.include_recipe_comments),
        gridItem(RecipeItemData.class, R.layout.recipe_item_data_layout);

        public final Class<? extends DetailData> clazz;
        public final int layoutRes;

        UiType(Class<? extends DetailData> clazz, int layoutRes) {
            this.clazz = clazz;
            this.layoutRes = layoutRes;
        }

        @Override
        public Class<? extends DetailData> getValue() {
            return this.clazz;
        }
    }

    /**
     * Keyed by exact Class object and filled once in the static block below; nothing in this file
     * changes it afterwards.
     */
    private static HashMap<Class<? extends DetailData>, UiType> classToUiType = new HashMap<>();

    static {
        // Registers constants in declaration order, so if two constants ever shared a class the
        // later one would overwrite the earlier.
        for (UiType type : UiType.values()){
            classToUiType.put(type.clazz, type);
        }
    }

    /**
     * Returns null for any class not listed, including a subclass of a listed class, because the
     * lookup compares Class objects by equality.
     */
    public static UiType getUiType(Class<? extends DetailData> clazz){
        return classToUiType.get(clazz);
    }
}
