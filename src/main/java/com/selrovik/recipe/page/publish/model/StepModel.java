package com.selrovik.recipe.page.publish.model;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.model.ExampleModel;

import java.util.List;
import java.util.Map;

/**
 * A recipe's steps: adding or changing them ("steps", a JSON array of StepBean; one with a stepId
 * is changed) answers the ids saved (myrecipe.step.save); the whole list in its new order, steps
 * left out being dropped (myrecipe.step.batch).
 */
public class StepModel {
    static final String SAVE = "myrecipe.step.save";
    static final String BATCH = "myrecipe.step.batch";

    public static class CreateStep {
        private Error e;
        private List<String> data;

        public Error getE() {
            return e;
        }

        public List<String> getData() {
            return data;
        }
    }

    public static class Error {
        private int code;

        public int getCode() {
            return code;
        }
    }

    public void save(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(SAVE, params, callback);
    }

    public void batch(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(BATCH, params, callback);
    }
}
