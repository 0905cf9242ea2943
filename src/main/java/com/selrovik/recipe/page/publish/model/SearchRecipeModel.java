/*
 * One shared instance turns each of seven operations into an ExampleModel.request call with its
 * method name and the caller's map, and it checks nothing itself. RecipeInfo, with ListBeanX rows,
 * is the single answer shape for both results and histories, for materials and for recipes alike.
 * Which fields are filled depends on the request. SearchRecipeAdapter tells the two kinds apart by
 * url, and a first row without a url marks the list as history. Material nutrition reuses the type
 * nested in AddFoodModel, so a change there changes this shape too.
 */
package com.selrovik.recipe.page.publish.model;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.model.ExampleModel;

import java.util.List;
import java.util.Map;

/**
 * Searching what to add to a recipe. Materials (type 1 foods, 2 condiments): the ones picked before
 * (material.search.history), forgetting one by material_id or all of a material_type
 * (material.search.history.delete), a page of those matching "keyword" from "offset"
 * (material.search), and a new one by "name" (material.create). The user's recipes: a page matching
 * "keyword" (myrecipe.search; finish 1 keeps the keyword), the keywords kept
 * (myrecipe.search.history) and forgetting one, or all without "keyword"
 * (myrecipe.search.history.delete).
 */
public class SearchRecipeModel {
    static final String MATERIAL_HISTORY = "material.search.history";
    static final String MATERIAL_HISTORY_DELETE = "material.search.history.delete";
    static final String MATERIAL_SEARCH = "material.search";
    static final String MATERIAL_CREATE = "material.create";
    static final String RECIPE_SEARCH = "myrecipe.search";
    static final String RECIPE_HISTORY = "myrecipe.search.history";
    static final String RECIPE_HISTORY_DELETE = "myrecipe.search.history.delete";

    /**
     * It is created when the class loads. The model holds no state, so one instance serves all
     * searches.
     */
    private static final SearchRecipeModel INSTANCE = new SearchRecipeModel();

    public static SearchRecipeModel getInstance() {
        return INSTANCE;
    }

    public static class RecipeInfo {
        private int total;
        /**
         * The rows can be search hits or history entries; see DataBeanX for which id each kind
         * fills.
         */
        private List<ListBeanX> list;

        public int getTotal() {
            return total;
        }

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            /**
             * SearchRecipeAdapter.isHistory checks this field on the first row only; if it is
             * empty or null, the whole list shows as history.
             */
            private String url;
            private AttrBean attr;
            private DataBeanX data;

            public String getUrl() {
                return url;
            }

            public AttrBean getAttr() {
                return attr;
            }

            public DataBeanX getData() {
                return data;
            }

            /**
             * str1 the name, str2 a line under it, img1 the picture.
             */
            public static class AttrBean {
                private String str1;
                private String str2;
                private String img1;

                public String getStr1() {
                    return str1;
                }

                public String getStr2() {
                    return str2;
                }

                public String getImg1() {
                    return img1;
                }
            }

            /**
             * A search result's id, or a history entry's material id (mid) with the material.
             */
            public static class DataBeanX {
                private String id;
                /**
                 * In a history entry the material's id is mid, not id, and that is the value to
                 * send as material_id when forgetting one entry.
                 */
                private String mid;
                private DataBean data;

                public String getId() {
                    return id;
                }

                public String getMid() {
                    return mid;
                }

                public DataBean getData() {
                    return data;
                }

                public static class DataBean {
                    private String id;
                    private String name;
                    private String cover;
                    /**
                     * It uses the type nested in AddFoodModel, so material search and food adding
                     * share one nutrition shape.
                     */
                    private AddFoodModel.MaterialResponse.DataBean.NutritionsBean nutritions;

                    public String getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getCover() {
                        return cover;
                    }

                    public AddFoodModel.MaterialResponse.DataBean.NutritionsBean getNutritions() {
                        return nutritions;
                    }
                }
            }
        }
    }

    public void getHistory(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(MATERIAL_HISTORY, params, callback);
    }

    /**
     * With material_id only that entry is forgotten; with only material_type every entry of that
     * type goes.
     */
    public void deleteHistory(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(MATERIAL_HISTORY_DELETE, params, callback);
    }

    /**
     * keyword selects the matches, and offset selects where the page of them starts.
     */
    public void searchDetail(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(MATERIAL_SEARCH, params, callback);
    }

    /**
     * params carries name, the name of the new material.
     */
    public void createMaterial(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(MATERIAL_CREATE, params, callback);
    }

    /**
     * Passing finish as 1 keeps the keyword in the history that getSearchHistory reads.
     */
    public void searchRecipe(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(RECIPE_SEARCH, params, callback);
    }

    public void getSearchHistory(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(RECIPE_HISTORY, params, callback);
    }

    /**
     * Without keyword the whole history is cleared; with keyword only that keyword goes.
     */
    public void clearSearchHistory(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(RECIPE_HISTORY_DELETE, params, callback);
    }
}
