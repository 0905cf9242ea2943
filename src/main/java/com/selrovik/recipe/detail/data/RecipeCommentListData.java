package com.selrovik.recipe.detail.data;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

/**
 * The comments of an item as the page API sends them.
 */
public class RecipeCommentListData implements JsonInterface, Serializable {

    public static class Comment implements JsonInterface, Serializable {

        /**
         * The item a comment is on: its id, its mid on the page API and its type.
         */
        public static class MsgData implements JsonInterface, Serializable {
            public String mid;
            public long id;
            public int type;
        }
    }
}
