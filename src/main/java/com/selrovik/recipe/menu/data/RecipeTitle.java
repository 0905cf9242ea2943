package com.selrovik.recipe.menu.data;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.recipe.R;

/**
 * The head of the menu's recipes, with how many there are.
 */
public class RecipeTitle extends MenuData {
    public int total;

    @Override
    public void showData(View itemView, int type, boolean data) {
        ((TextView) ButterKnife.findById(itemView, R.id.tvListTitle)).setText(
                itemView.getResources().getString(R.string.menu_recipe_title, total));
    }
}
