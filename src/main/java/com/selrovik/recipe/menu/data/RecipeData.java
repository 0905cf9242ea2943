/*
 * Binds a recipe row: cover, title, intro and a click handler. A click opens the recipe's url when
 * it has one, and otherwise opens the recipe detail screen by its numeric id.
 */
package com.selrovik.recipe.menu.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * A recipe of the menu; a tap opens it.
 */
public class RecipeData extends MenuData {
    /**
     * Must be set before showData, which dereferences it without a check.
     */
    public MenuDetailData.Recipe recipe;

    @Override
    public void showData(final View itemView, int type, boolean data) {
        ImageLoaderUtilV2.instance.setImage((ImageView) ButterKnife.findById(itemView, R.id.ivRecipeCover),
                R.drawable.default_low, recipe.cover);
        ((TextView) ButterKnife.findById(itemView, R.id.tvRecipeTitle)).setText(recipe.title);
        TextView intro = ButterKnife.findById(itemView, R.id.tvRecipeDesc);
        intro.setText(recipe.intro);
        // An empty or null intro hides the text view instead of showing it blank.
        intro.setVisibility(TextUtils.isEmpty(recipe.intro) ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recipe is read when the row is tapped, not when it is bound, so the recipe
                // set last is the one opened.
                if (!TextUtils.isEmpty(recipe.url)) {
                    OpenUrlUtil.gotoOpenUrl(v.getContext(), recipe.url);
                } else {
                    Bundle bundle = new Bundle();
                    // rid is text, so Integer.parseInt throws NumberFormatException unless it is a
                    // whole number; for example "123" gives 123.
                    bundle.putInt("RecipeId", Integer.parseInt(recipe.rid));
                    bundle.putString("RecipeName", recipe.title);
                    IntentUtil.redirect(v.getContext(), RecipeDetailActivity.class, false, bundle);
                }
            }
        });
    }
}
