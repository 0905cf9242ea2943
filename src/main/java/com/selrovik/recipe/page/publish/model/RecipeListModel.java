package com.selrovik.recipe.page.publish.model;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.model.ExampleModel;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's recipes for batch editing: a page of them from "offset"
 * (myrecipe.list), and deleting those whose ids are in "ids", a JSON array (myrecipe.delete).
 */
public class RecipeListModel {
    static final String LIST = "myrecipe.list";
    static final String DELETE = "myrecipe.delete";

    private static final RecipeListModel INSTANCE = new RecipeListModel();

    public static RecipeListModel getInstance() {
        return INSTANCE;
    }

    public static class RecipeInfo {
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private Data data;
            private String url;
            private transient Boolean selected = Boolean.FALSE;

            public Data getData() {
                return data;
            }

            public String getUrl() {
                return url;
            }

            public Boolean isSelected() {
                return selected == null ? Boolean.FALSE : selected;
            }

            public void setSelected(Boolean selected) {
                this.selected = selected;
            }

            /**
             * status 1: published.
             */
            public static class Data {
                private String id;
                private String title;
                private String img;
                private int status;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getImg() {
                    return img;
                }

                public int getStatus() {
                    return status;
                }
            }
        }
    }

    public void getRecipeList(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(LIST, params, callback);
    }

    public void deleteRecipes(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(DELETE, params, callback);
    }
}
