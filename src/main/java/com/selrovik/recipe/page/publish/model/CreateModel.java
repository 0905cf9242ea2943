/*
 * Two request methods hand the caller's parameter map unchanged to ExampleModel.request under a
 * fixed method name, and the callback gets the raw answer. Neither method checks or adds
 * parameters, so the caller must supply stage, rid and the field values itself. CreateResult holds
 * the rid that a save answers, and CreateResponse holds the fields of a whole recipe. Its nested
 * Ingredient and Step types describe the lists inside a recipe, and Ingredient inherits its unit,
 * ruler and weight fields from UnitBean.
 */
package com.selrovik.recipe.page.publish.model;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.category.TagUpBean;
import com.selrovik.recipe.model.ExampleModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A recipe being written on the server, field group by field group: saving a group ("stage" 1 info,
 * 4 tags/tips/cook time; with no "rid" a new recipe is begun) answers the rid (myrecipe.create), and
 * the recipe as it now stands (myrecipe.get, rid).
 */
public class CreateModel {
    /**
     * These method names are the first argument of ExampleModel.request. They are package-private,
     * so other classes in this package can read them.
     */
    static final String CREATE = "myrecipe.create";
    static final String GET = "myrecipe.get";

    public static class CreateResult {
        /**
         * No setter or constructor here assigns it, so it stays null until the answer fills it.
         */
        private String rid;

        public String getRid() {
            return rid;
        }
    }

    public static class CreateResponse {
        private String rid;
        private String title;
        private String brief;
        private String cover;
        private String tips;
        private String cookTime;
        private List<Ingredient> ingredients;
        /**
         * Foods and condiments share the Ingredient shape, and only the field that holds a list
         * tells the two apart.
         */
        private List<Ingredient> condiment;
        private List<Step> steps;
        private List<TagUpBean> tags;

        public String getRid() {
            return rid;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getCover() {
            return cover;
        }

        public String getTips() {
            return tips;
        }

        public String getCookTime() {
            return cookTime;
        }

        public List<Ingredient> getIngredients() {
            return ingredients;
        }

        public List<Ingredient> getCondiment() {
            return condiment;
        }

        public List<Step> getSteps() {
            return steps;
        }

        public List<TagUpBean> getTags() {
            return tags;
        }

        /**
         * One food or condiment of the recipe: its row id, the material (data) and the amount in a
         * unit of the material.
         */
        public static class Ingredient extends UnitBean {
            private String id;
            /**
             * The amount is counted in the unit named by the inherited UnitBean fields.
             * Multiplying it by getMeasure gives grams: 2 of a unit weighing 50 makes 100.
             */
            private double amount;
            private Material data;

            public String getId() {
                return id;
            }

            public double getAmount() {
                return amount;
            }

            public Material getData() {
                return data;
            }

            /**
             * Material is Serializable, and Ingredient is too through UnitBean, so both can go
             * through Java serialization. Step and CreateResponse are not Serializable.
             */
            public static class Material implements Serializable {
                private String id;
                private String name;
                private String cover;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCover() {
                    return cover;
                }
            }
        }

        public static class Step {
            private String id;
            private String photoUrl;
            private String intro;
            private String tips;
            /**
             * The cost is kept as text, unlike the numeric amount of an Ingredient.
             */
            private String cost;

            public String getId() {
                return id;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public String getIntro() {
                return intro;
            }

            public String getTips() {
                return tips;
            }

            public String getCost() {
                return cost;
            }
        }
    }

    /**
     * Put stage and the group's fields in params. Leave rid out only to begin a new recipe; with
     * rid, the group is saved onto that recipe.
     */
    public void create(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(CREATE, params, callback);
    }

    /**
     * params must carry the rid of the recipe to read.
     */
    public void getRecipe(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(GET, params, callback);
    }
}
