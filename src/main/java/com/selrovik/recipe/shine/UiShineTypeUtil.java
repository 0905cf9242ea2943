/*
 * Maps each ShineData subclass to a UiType that pairs it with a layout resource. The static block
 * fills a lookup map from every enum constant once, when the class loads. getUiType matches the
 * exact class only. A subclass without a constant of its own therefore gets null and does not fall
 * back to its parent's entry. The _empty constant registers the base ShineData class itself.
 */
package com.selrovik.recipe.shine;

import com.selrovik.common.util.ValueKeyUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.shine.data.CommentData;
import com.selrovik.recipe.shine.data.CommentTitle;
import com.selrovik.recipe.shine.data.ShineLikeData;
import com.selrovik.recipe.shine.data.ShineRecipeData;
import com.selrovik.recipe.shine.data.ShineTitleData;
import com.selrovik.recipe.shine.data.ShineTopData;
import com.selrovik.recipe.shine.data.UserData;
import com.selrovik.recipe.shine.data.base.ShineData;

import java.util.HashMap;

/**
 * UiShineTypeUtil
 *
 * 将数据类映射到对应的 ui type（布局）。
 */

public class UiShineTypeUtil {
    /**
     * Keyed by each constant's clazz; if two constants named the same class, put would keep the
     * later one in declaration order.
     */
    private static HashMap<Class<? extends ShineData>, UiType> typeByClass = new HashMap<>();

    static {
        for (UiType type : UiType.values()) {
            typeByClass.put(type.clazz, type);
        }
    }

    /**
     * Returns null for any class that has no constant of its own.
     */
    public static UiType getUiType(Class<? extends ShineData> key) {
        return typeByClass.get(key);
    }

    public enum UiType implements ValueKeyUtil.EnumValue<Class<? extends ShineData>> {
        _empty(ShineData.class, R.layout.ui_empty),
        shineDetailTop(ShineTopData.class, R.layout.shine_detail_top_pager),
        userData(UserData.class, R.layout.include_recipe_user_info),
        shineDetailsTitle(ShineTitleData.class, R.layout.shine_detail_title),
        shineRecipeData(ShineRecipeData.class, R.layout.shine_recipes_list),
        shineLikeData(ShineLikeData.class, R.layout.shine_user_list),
        commentTitle(CommentTitle.class, R.layout.shine_comment_title),
        commentData(CommentData.class, R.layout.recipe_comment);

        public final Class<? extends ShineData> clazz;
        public final int layoutRes;

        UiType(Class<? extends ShineData> clazz, int layoutRes){
            this.clazz = clazz;
            this.layoutRes = layoutRes;
        }

        @Override
        public Class<? extends ShineData> getValue() {
            return clazz;
        }
    }
}
