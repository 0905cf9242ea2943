package com.selrovik.recipe.config;

import com.selrovik.recipe.RecipeApplication;

/**
 * API addresses of a seller's goods.
 */
public class UrlConfig {

    public static String goodsTopUrl() {
        return RecipeApplication.getApiUrl("Goods.top");
    }

    public static String goodsDownUrl() {
        return RecipeApplication.getApiUrl("Goods.down");
    }

    public static String goodsUpUrl() {
        return RecipeApplication.getApiUrl("Goods.up");
    }

    public static String goodsDeleteUrl() {
        return RecipeApplication.getApiUrl("Goods.delete");
    }

    public static String goodsManagerListUrl() {
        return RecipeApplication.getApiUrl("Goods.getManagerList");
    }
}
