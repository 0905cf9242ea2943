package com.selrovik.recipe.page.recipe.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeStepData;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.download.DownloadDefine;
import com.selrovik.recipe.page.download.DownloadStorage;
import com.selrovik.recipe.page.download.RecipeInfo;

/**
 * A downloaded recipe read offline: the argument "ori" is its RecipeInfo; the cover, title, text,
 * ingredients, steps and tips come from what the download kept.
 */
public class ImageRecipeDetailFragment extends RootFragment {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_recipe, container, false);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        RecipeInfo info = JsonUtil.jsonStringToObject(getArguments() == null ? null : getArguments().getString("ori"), RecipeInfo.class);
        if (info == null) {
            getActivity().finish();
            return;
        }
        Bitmap cover = DownloadStorage.loadCoverBitmap(DownloadDefine.getRecipePath(info.getId()), info.getSafeImg(0));
        if (cover != null) {
            ((ImageView) mContentView.findViewById(R.id.cover)).setImageBitmap(cover);
        }
        ((TextView) mContentView.findViewById(R.id.title)).setText(info.getTitle());
        String data = DownloadStorage.getRecipeData(info.getId());
        RecipeInfoData recipe = data == null ? null : RecipeInfoData.fromJson(data);
        TextView intro = (TextView) mContentView.findViewById(R.id.intro);
        if (recipe == null) {
            intro.setText(R.string.offline_recipe_missing);
            return;
        }
        intro.setText(TextUtils.isEmpty(recipe.getIntro()) ? info.getDesc() : recipe.getIntro());
        ((TextView) mContentView.findViewById(R.id.stuff)).setText(recipe.getStuffString());
        StringBuilder steps = new StringBuilder();
        if (recipe.getSteps() != null) {
            int index = 0;
            for (RecipeStepData step : recipe.getSteps()) {
                steps.append(++index).append(". ").append(step.getStepInfo()).append('\n');
            }
        }
        ((TextView) mContentView.findViewById(R.id.steps)).setText(steps.toString().trim());
        ((TextView) mContentView.findViewById(R.id.tips)).setText(recipe.getTips());
    }
}
