/*
 * Thin wrappers that send a recipe's ingredient requests through ExampleModel.request, one method
 * per API name, passing the caller's parameters and callback unchanged. SaveResponse and
 * MaterialResponse are the shapes for reading replies. They hold the id returned by a save and,
 * for each material, its nutrition and its units by key.
 */
package com.selrovik.recipe.page.publish.model;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.model.ExampleModel;

import java.util.List;
import java.util.Map;

/**
 * A recipe's foods and condiments: adding one (rid, mid, amount, unit), changing one (the same with
 * its row id), removing those left out of a batch edit (myrecipe.food.batch: rid, type 0 foods / 1
 * condiments, ids kept), and the materials by "ids" with their units and nutrition (material.get).
 */
public class AddFoodModel {
    /**
     * Foods and seasonings have separate add and update names, so the caller chooses the method
     * that matches the type.
     */
    static final String ADD_FOOD = "myrecipe.food.add";
    static final String ADD_SEASONING = "myrecipe.seasoning.add";
    static final String UPDATE_FOOD = "myrecipe.food.update";
    static final String UPDATE_SEASONING = "myrecipe.seasoning.update";
    static final String BATCH = "myrecipe.food.batch";
    static final String MATERIAL = "material.get";

    public static class SaveResponse {
        /**
         * Id returned in reply to a save.
         */
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class MaterialResponse {
        /**
         * Uses the same error shape as StepModel's replies.
         */
        private StepModel.Error e;
        private List<DataBean> data;

        public StepModel.Error getE() {
            return e;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private NutritionsBean nutritions;
            /**
             * Units keyed by string, each value holding one unit's details.
             */
            private Map<String, UnitBean> units_map;

            public NutritionsBean getNutritions() {
                return nutritions;
            }

            public Map<String, UnitBean> getUnits_map() {
                return units_map;
            }

            public static class NutritionsBean {
                private double calorie;
                private double measure;

                public double getCalorie() {
                    return calorie;
                }

                public double getMeasure() {
                    return measure;
                }
            }
        }
    }

    public void addFood(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(ADD_FOOD, params, callback);
    }

    public void addSeasoning(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(ADD_SEASONING, params, callback);
    }

    public void updateFood(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(UPDATE_FOOD, params, callback);
    }

    public void updateSeasoning(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(UPDATE_SEASONING, params, callback);
    }

    /**
     * Used by BatchEditFoodActivity with rid, type and ids, where ids is a JSON array string of
     * the entries kept, in order.
     */
    public void batch(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(BATCH, params, callback);
    }

    public void requestMaterial(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(MATERIAL, params, callback);
    }
}
