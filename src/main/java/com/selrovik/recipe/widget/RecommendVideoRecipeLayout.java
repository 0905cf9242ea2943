/*
 * A card for one recommended video recipe, made of a category header, a recipe row and a more-list
 * link. After inflation it looks up its children and sends clicks on the recipe row and the more
 * link to onClick. A click on the recipe row opens RecipeDetailActivity with the recipe id, and a
 * click on the more link opens VideoRecipeListActivity with the category id and name, both through
 * IntentUtil.redirect. All of this data is read from recipeItem.
 */
package com.selrovik.recipe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.VideoRecipeListActivity;
import com.selrovik.recipe.data.VideoRecipeItem;

/**
 * Suppresses lint's API-level check across the whole class; runtime behavior does not change.
 */
@SuppressLint("NewApi")
public class RecommendVideoRecipeLayout extends LinearLayout implements View.OnClickListener {

    private View cateNameLayout;
    private TextView cateNameView;

    private View recipeItemLayout;
    private ImageView recipeImage;
    private TextView recipeNameView;
    private ImageView videoIconView;
    private TextView durationView;
    private TextView stuffView;

    private View moreListLayout;

    /**
     * Source of the ids and names passed on a click. If it is null when either view is clicked,
     * onClick throws NullPointerException.
     */
    private VideoRecipeItem recipeItem;

    public RecommendVideoRecipeLayout(Context context) {
        super(context);
    }

    public RecommendVideoRecipeLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendVideoRecipeLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(@NonNull View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.recipe_item_ll:
                // The recipe id is parsed to int, so a non-numeric or out-of-range value throws
                // NumberFormatException. For example, "1024" is stored as 1024 under the key
                // RecipeId.
                bundle.putInt("RecipeId", Integer.parseInt(recipeItem.getRecipeId()));
                IntentUtil.redirect(getContext(), RecipeDetailActivity.class, false, bundle);
                break;
            case R.id.morelist_ll:
                // The category id and name pass through as strings, without parsing.
                bundle.putString("CateId", recipeItem.getCateId());
                bundle.putString("CateName", recipeItem.getCateName());
                IntentUtil.redirect(getContext(), VideoRecipeListActivity.class, false, bundle);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        cateNameLayout = findViewById(R.id.cate_name_layout);
        cateNameView = (TextView) findViewById(R.id.cate_name_tv);

        recipeItemLayout = findViewById(R.id.recipe_item_ll);
        recipeImage = (ImageView) findViewById(R.id.recipe_img);
        recipeNameView = (TextView) findViewById(R.id.recipe_name_tv);
        durationView = (TextView) findViewById(R.id.duration_tv);
        stuffView = (TextView) findViewById(R.id.stuff_tv);

        moreListLayout = findViewById(R.id.morelist_ll);
        videoIconView = (ImageView) findViewById(R.id.video_icon_img);
        // Only these two views get this listener, so onClick sees only recipe_item_ll and
        // morelist_ll. If either id is missing from the layout, these calls throw
        // NullPointerException.
        recipeItemLayout.setOnClickListener(this);
        moreListLayout.setOnClickListener(this);
        super.onFinishInflate();
    }
}
