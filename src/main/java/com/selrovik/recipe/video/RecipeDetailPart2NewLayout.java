/*
 * Lists a recipe's ingredients and the readers who tipped its author. setUi merges the main and
 * then the other ingredients into one list and rebuilds one row per ingredient. It hides the
 * section title when there are none and hands the tip views to RewardDialog. Those tip views are
 * public fields, so other code can reach them directly.
 */
package com.selrovik.recipe.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.Stuff;
import com.selrovik.recipe.reward.RewardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ingredients of a recipe (main ones first) and the readers who tipped its author.
 */
public class RecipeDetailPart2NewLayout extends LinearLayout {
    public final LinearLayout rewardListLayout;
    public final TextView rewardCountText;
    private final LinearLayout mStuffLayout;

    public RecipeDetailPart2NewLayout(Context context) {
        this(context, null);
    }

    public RecipeDetailPart2NewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_recipe_detail_part2, this, true);
        mStuffLayout = (LinearLayout) findViewById(R.id.stuff_list);
        rewardListLayout = (LinearLayout) findViewById(R.id.reward_list);
        rewardCountText = (TextView) findViewById(R.id.reward_count);
    }

    public void setUi(RecipeInfoData info) {
        // Either list may be null and is then skipped; the merged list keeps the main ingredients
        // before the others.
        List<Stuff> stuffs = new ArrayList<Stuff>();
        if (info.getMainStuff() != null) {
            stuffs.addAll(info.getMainStuff());
        }
        if (info.getOtherStuff() != null) {
            stuffs.addAll(info.getOtherStuff());
        }
        // Old rows are cleared first, so calling setUi again replaces the rows instead of
        // appending to them.
        mStuffLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Stuff stuff : stuffs) {
            // Passing the parent with attach false gives the row layout params from the stuff
            // list; addView attaches it below.
            View row = inflater.inflate(R.layout.recipe_detail_stuff_item, mStuffLayout, false);
            ((TextView) row.findViewById(R.id.stuff_name)).setText(stuff.getStuffName());
            // A null weight becomes empty, and the unit is appended only when not null. For
            // example, weight "200" with unit "g" shows "200g", and a null weight with "g" shows
            // "g".
            String weight = stuff.getWeight() == null ? "" : stuff.getWeight();
            ((TextView) row.findViewById(R.id.stuff_weight)).setText(stuff.unit == null ? weight : weight + stuff.unit);
            mStuffLayout.addView(row);
        }
        // The ingredients title is shown only when at least one ingredient was added.
        findViewById(R.id.stuff_title).setVisibility(stuffs.isEmpty() ? GONE : VISIBLE);
        RewardDialog.updateRewardViews(rewardListLayout, rewardCountText, info.getReward());
    }
}
