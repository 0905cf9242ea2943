package com.selrovik.recipe.menu.data;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.recipe.R;

/**
 * Under the comments shown on the menu's recipes: how many more there are.
 */
public class RecipeCommentFooter extends MenuData {
    public int more;

    @Override
    public void showData(View itemView, int type, boolean data) {
        ((TextView) ButterKnife.findById(itemView, R.id.tvFooter)).setText(
                itemView.getResources().getString(R.string.menu_recipe_comment_more, more));
    }
}
