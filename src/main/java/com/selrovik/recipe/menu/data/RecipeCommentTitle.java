package com.selrovik.recipe.menu.data;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.recipe.R;

/**
 * The head of the comments on the menu's recipes, with how many there are.
 */
public class RecipeCommentTitle extends MenuData {
    public int total;

    @Override
    public void showData(View itemView, int type, boolean data) {
        ((TextView) ButterKnife.findById(itemView, R.id.tvListTitle)).setText(
                itemView.getResources().getString(R.string.menu_recipe_comment_title, total));
    }
}
