/*
 * One shared instance sends three requests, each by handing the caller's map to
 * ExampleModel.request under its method name. A RecipeInfo answer has a total and rows, and each
 * row's type tells a search, total or create row from a recipe row. Each row also carries a
 * selected flag that lives only on the client. That flag drives the check marks of the batch edit
 * screen, and isSelected reads a null flag as FALSE.
 */
package com.selrovik.recipe.page.publish.model;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.model.ExampleModel;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's recipes for batch editing: a page of them from "offset"
 * (myrecipe.list), and deleting those whose ids are in "ids", a JSON array (myrecipe.delete). The
 * "my recipes" screen's page (myrecipe.page): from offset 0 it begins with its search, total (attr
 * str1) and create rows, then recipes with their title and cover (attr) and what sharing says.
 */
public class RecipeListModel {
    static final String LIST = "myrecipe.list";
    static final String DELETE = "myrecipe.delete";
    static final String PAGE = "myrecipe.page";

    /**
     * It is created when the class loads. The model keeps no state, so one instance serves every
     * caller.
     */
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
            /**
             * These values mark the leading rows. RecipePageAdapter draws any other type, null
             * included, as a recipe row.
             */
            public static final String TYPE_SEARCH = "search";
            public static final String TYPE_TOTAL = "total";
            public static final String TYPE_CREATE = "create";

            private String type;
            private Data data;
            private String url;
            private Attr attr;
            private ShareBean share;
            /**
             * The flag is client-side check state and can be null if an object is built without
             * running this initializer. isSelected guards against that.
             */
            private transient Boolean selected = Boolean.FALSE;

            public Data getData() {
                return data;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }

            public Attr getAttr() {
                return attr;
            }

            public ShareBean getShare() {
                return share;
            }

            public static class Attr {
                private String str1;
                private String img1;

                public String getStr1() {
                    return str1;
                }

                /**
                 * This is the only setter on the row's attributes; it lets a caller rewrite the
                 * total or title text after loading.
                 */
                public void setStr1(String str1) {
                    this.str1 = str1;
                }

                public String getImg1() {
                    return img1;
                }
            }

            /**
             * isVideo 1: the recipe has a video.
             */
            public static class ShareBean {
                private String title;
                private String desc;
                private String img;
                private String shareUrl;
                /**
                 * The video flag is an int, not a boolean, and 1 means the recipe has a video.
                 */
                private int isVideo;

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }

                public String getImg() {
                    return img;
                }

                public String getShareUrl() {
                    return shareUrl;
                }

                public int getIsVideo() {
                    return isVideo;
                }
            }

            public Boolean isSelected() {
                // A null flag counts as not selected, so callers always get a non-null Boolean.
                // RecipeListAdapter.checkSelected unboxes this value and depends on that.
                return selected == null ? Boolean.FALSE : selected;
            }

            /**
             * Null is accepted here, and isSelected later reads it back as FALSE.
             */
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

    /**
     * params carries offset, the position where the page starts.
     */
    public void getRecipeList(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(LIST, params, callback);
    }

    public void getRecipePage(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(PAGE, params, callback);
    }

    /**
     * params carries ids as a JSON array in a string.
     */
    public void deleteRecipes(Map<String, String> params, ApiRawCallback callback) {
        ExampleModel.request(DELETE, params, callback);
    }
}
