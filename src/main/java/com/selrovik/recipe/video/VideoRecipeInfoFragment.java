/*
 * Shows the detail tab of a recipe video, taking the recipe from the hosting RecipeDetailActivity.
 * The two part layouts are found in onFindViews and filled in onInitViewData. As a
 * LikeStateListener it only updates the recipe's like flag and count in memory and does not redraw
 * any view.
 */
package com.selrovik.recipe.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.fragment.RootFragment;

/**
 * The detail tab of a recipe video: title, author, introduction, counts and ingredients.
 */
public class VideoRecipeInfoFragment extends RootFragment implements LikeStateListener {
    private RecipeDetailPart1Layout mPart1Layout;
    private RecipeDetailPart2NewLayout mPart2Layout;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_recipe_info, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // The layout must have part1 and part2 with these types, or the casts fail.
        mPart1Layout = (RecipeDetailPart1Layout) mContentView.findViewById(R.id.part1);
        mPart2Layout = (RecipeDetailPart2NewLayout) mContentView.findViewById(R.id.part2);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        RecipeInfoData info = getRecipeInfo();
        // Without a recipe, both parts stay as inflated.
        if (info != null) {
            mPart1Layout.setUi(info);
            mPart2Layout.setUi(info);
        }
    }

    private RecipeInfoData getRecipeInfo() {
        // Null when hosted by any other activity, and every method here then does nothing.
        return getActivity() instanceof RecipeDetailActivity ? ((RecipeDetailActivity) getActivity()).getRecipeInfo() : null;
    }

    @Override
    public void onLike() {
        RecipeInfoData info = getRecipeInfo();
        // The flag check keeps a repeated onLike from counting twice; for example, a count of 10
        // becomes 11 only once.
        if (info != null && info.getIsDigg() != 1) {
            info.setIsDigg(1);
            info.setDiggCount(info.getDiggCount() + 1);
        }
    }

    @Override
    public void onUnlike() {
        RecipeInfoData info = getRecipeInfo();
        // Only drops the count when the recipe was liked, and never below zero.
        if (info != null && info.getIsDigg() == 1) {
            info.setIsDigg(0);
            info.setDiggCount(Math.max(0, info.getDiggCount() - 1));
        }
    }
}
