/*
 * Binds a comment row: the author's avatar and nickname, the comment text and the recipe title,
 * each found in the row view by id on every call. A missing user gives an empty name and no avatar
 * URL.
 */
package com.selrovik.recipe.menu.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.comment.CommentTextHelper;
import com.selrovik.recipe.data.User;

/**
 * A comment on one of the menu's recipes: who wrote it, its text and the recipe.
 */
public class RecipeComment extends MenuData {
    public User user;
    public String text;
    public String recipeTitle;

    @Override
    public void showData(View itemView, int type, boolean data) {
        // With no user, a null URL is passed along with the default avatar resource.
        ImageLoaderUtilV2.instance.setImage((ImageView) ButterKnife.findById(itemView, R.id.ivCommentAvatar),
                R.drawable.icon_avatar_default, user == null ? null : user.avatarUrl);
        ((TextView) ButterKnife.findById(itemView, R.id.tvUserName)).setText(user == null ? "" : user.nickname);
        TextView tvDesc = ButterKnife.findById(itemView, R.id.tvDesc);
        // The raw text goes through CommentTextHelper, which is also given the TextView it will
        // fill.
        tvDesc.setText(CommentTextHelper.getInstance().buildText(tvDesc, text));
        ((TextView) ButterKnife.findById(itemView, R.id.tvRecipeTitle)).setText(recipeTitle);
    }
}
