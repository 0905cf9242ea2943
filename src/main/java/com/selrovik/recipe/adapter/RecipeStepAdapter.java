package com.selrovik.recipe.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.recipe.data.RecipeStepData;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a recipe; subclasses make the rows. fromHistory is true for a downloaded recipe,
 * whose step pictures are local files.
 */
public abstract class RecipeStepAdapter extends BaseAdapter {
    protected final List<RecipeStepData> mSteps;
    protected final boolean mFromHistory;

    public static class ViewHolder {
        public ImageView image;
        public TextView text;
        public TextView number;
    }

    public RecipeStepAdapter(List<RecipeStepData> steps, boolean fromHistory) {
        mSteps = steps == null ? new ArrayList<RecipeStepData>() : steps;
        mFromHistory = fromHistory;
    }

    @Override
    public int getCount() {
        return mSteps.size();
    }

    @Override
    public RecipeStepData getItem(int position) {
        return mSteps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
