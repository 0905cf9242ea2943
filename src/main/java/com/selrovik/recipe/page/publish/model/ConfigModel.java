/*
 * Keeps the recipe option lists fetched from the server in one static ConfigInfo, which is
 * replaced as a whole when load succeeds. getConfigInfo returns whatever is held at that moment,
 * so callers read it afresh rather than keep an old reference.
 */
package com.selrovik.recipe.page.publish.model;

import com.selrovik.api.ApiObjectCallback;
import com.selrovik.recipe.model.ExampleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The choices a recipe's fields offer (myrecipe.config): cook times and step times. The last one
 * fetched is kept; before that the lists are empty.
 */
public class ConfigModel {
    static final String CONFIG = "myrecipe.config";

    /**
     * Starts as an empty ConfigInfo, so before any load succeeds callers get empty lists rather
     * than a null config.
     */
    private static ConfigInfo sConfig = new ConfigInfo();

    public static ConfigInfo getConfigInfo() {
        return sConfig;
    }

    public static void load() {
        ExampleModel.request(CONFIG, new HashMap<String, String>(), new ApiObjectCallback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo result, boolean fromCache) {
                // Replaced only on success; any other outcome leaves the config already held.
                sConfig = result;
            }
        });
    }

    public static class ConfigInfo {
        private List<CookTimeBean> cookTime = new ArrayList<>();
        private List<StepTimeBean> stepTime = new ArrayList<>();

        public List<CookTimeBean> getCookTime() {
            return cookTime;
        }

        public List<StepTimeBean> getStepTime() {
            return stepTime;
        }

        public static class CookTimeBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Same fields as CookTimeBean, kept as its own type so the two lists have distinct element
         * types.
         */
        public static class StepTimeBean extends CookTimeBean {
        }
    }
}
