/*
 * Maps each row model class to the layout that renders it. The UiType enum pairs a MenuData
 * subclass with a layout resource. A static block indexes every constant by that class once, when
 * the class loads. getUiType then resolves a model's class to its type, whose layoutRes the caller
 * inflates.
 */
package com.selrovik.recipe.menu;

import com.selrovik.common.util.ValueKeyUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.menu.data.CommentData;
import com.selrovik.recipe.menu.data.CommentTitle;
import com.selrovik.recipe.menu.data.MenuData;
import com.selrovik.recipe.menu.data.MenuTitleData;
import com.selrovik.recipe.menu.data.MenuTopData;
import com.selrovik.recipe.menu.data.MenuUserData;
import com.selrovik.recipe.menu.data.RecipeComment;
import com.selrovik.recipe.menu.data.RecipeCommentFooter;
import com.selrovik.recipe.menu.data.RecipeCommentTitle;
import com.selrovik.recipe.menu.data.RecipeData;
import com.selrovik.recipe.menu.data.RecipeTitle;
import com.selrovik.recipe.menu.data.RelativeMenuData;
import com.selrovik.recipe.menu.data.UserData;

import java.util.HashMap;

public class UiMenuTypeUtil {

    public enum UiType implements ValueKeyUtil.EnumValue<Class<? extends MenuData>> {

        // menu
        _empty(MenuData.class, R.layout.ui_empty),
        menuTopData(MenuTopData.class, R.layout.menu_detail_top_pager),
        userData(UserData.class, R.layout.include_recipe_user_info),
        menuTitle(MenuTitleData.class, R.layout.shine_detail_title),
        recipeTitle(RecipeTitle.class, R.layout.menu_recipe_list_title),
        relativeMenuData(RelativeMenuData.class, R.layout.relative_menu_layout),//相关菜单
        menuUserData(MenuUserData.class, R.layout.relative_user_layout),
        recipeData(RecipeData.class, R.layout.menu_recipe_item),
        recipeCommentTitle(RecipeCommentTitle.class, R.layout.menu_comment_list_title),
        recipeComment(RecipeComment.class, R.layout.menu_comment_item),
        recipeCommentFooter(RecipeCommentFooter.class, R.layout.recipe_comment_footer),

        /**
         * Shares its layout with recipeCommentTitle but is keyed by a different class, so both get
         * their own map entry.
         */
        commentTitle(CommentTitle.class, R.layout.menu_comment_list_title),
        commentData(CommentData.class, R.layout.recipe_comment),
        ;

        public final Class<? extends MenuData> clazz;
        public final int layoutRes;

        UiType(Class<? extends MenuData> clazz, int layoutRes) {
            this.clazz = clazz;
            this.layoutRes = layoutRes;
        }

        @Override
        public Class<? extends MenuData> getValue() {
            return clazz;
        }
    }

    private static HashMap<Class<? extends MenuData>, UiType> uiTypeByClass;

    static {
        // All classes in the enum are distinct, so each key maps to exactly one constant and no
        // put overwrites another.
        uiTypeByClass = new HashMap<>();
        for (UiType type : UiType.values()) {
            uiTypeByClass.put(type.clazz, type);
        }
    }

    /**
     * Matches the exact class only: HashMap.get compares Class keys by identity. A class without
     * its own constant, even a subclass of a listed one, gets null.
     */
    public static UiType getUiType(Class<? extends MenuData> clazz) {
        return uiTypeByClass.get(clazz);
    }

}
