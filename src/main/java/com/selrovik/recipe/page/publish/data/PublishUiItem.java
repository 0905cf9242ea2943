/*
 * Pairs each publish-section data class with the layout it renders into. While the constants are
 * constructed, it also builds a reverse lookup from data class to constant. findByClazz reads that
 * lookup, and newInstance creates a fresh section object from the stored class.
 */
package com.selrovik.recipe.page.publish.data;

import com.selrovik.recipe.R;

import java.util.HashMap;

public enum PublishUiItem {
    cover(RecipePublishCoverData.class, R.layout.publish_recipe_cover),
    title(RecipePublishTitleData.class, R.layout.publish_recipe_title),
    intro(RecipePublishIntroData.class, R.layout.publish_recipe_intro),
    taste(RecipePublishTasteData.class, R.layout.publish_recipe_select),
    process(RecipePublishProcessData.class, R.layout.publish_recipe_select),
    difficulty(RecipePublishDifficultyData.class, R.layout.publish_recipe_select),
    cost(RecipePublishCostData.class, R.layout.publish_recipe_select),
    mainStuff(RecipePublishMainStuffsData.class, R.layout.publish_recipe_stuffs),
    otherStuff(RecipePublishOtherStuffsData.class, R.layout.publish_recipe_stuffs),
    tips(RecipePublishTipsData.class, R.layout.publish_recipe_tips),
    tags(RecipePublishTagsData.class, R.layout.publish_recipe_tags);

    PublishUiItem(Class<? extends RecipePublishData> clazz, int resId) {
        this.clazz = clazz;
        this.resId = resId;
        addToTable(clazz);
    }

    public int resId;

    /**
     * The map is created here on first use. Enum constants are constructed before later static
     * initializers run, so giving table an initializer would replace the map filled by these
     * calls.
     */
    private void addToTable(Class<? extends RecipePublishData> clazz) {
        if (null == table) {
            table = new HashMap<>();
        }
        table.put(clazz, this);
    }

    /**
     * Returns null for a class that no constant lists.
     */
    public static PublishUiItem findByClazz(Class<? extends RecipePublishData> clazz) {
        return table.get(clazz);
    }

    public Class<? extends RecipePublishData> clazz;
    static HashMap<Class<? extends RecipePublishData>, PublishUiItem> table;

    /**
     * Calls the no-arg constructor reflectively. On an instantiation or access failure it prints
     * the trace and returns null, so callers must handle null.
     */
    public RecipePublishData newInstance() {
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
