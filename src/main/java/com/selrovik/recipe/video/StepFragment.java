/*
 * Shows the steps of the recipe held by RecipeDetailActivity as a single-choice list and keeps the
 * checked row in step with the video. The parent VideoRecipeDetailFragment pushes the current step
 * through setCurrentStep, or is asked for it in onFragmentSelected. A tap asks the parent to
 * seekTo that position. A step set before the list exists is stored and applied once the list is
 * filled.
 */
package com.selrovik.recipe.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeStepData;
import com.selrovik.recipe.fragment.FragmentSelectListener;
import com.selrovik.recipe.fragment.RootFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps tab of a recipe video: the step playing is marked; a tap on a step plays the video
 * from there.
 */
public class StepFragment extends RootFragment implements FragmentSelectListener {
    private ListView mListView;
    /**
     * -1 means no step is marked yet.
     */
    private int mCurrentStep = -1;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(inflater.getContext());
        return mListView;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        List<String> texts = new ArrayList<String>();
        // Outside RecipeDetailActivity there is no recipe, and the list is shown empty.
        RecipeInfoData info = getActivity() instanceof RecipeDetailActivity
                ? ((RecipeDetailActivity) getActivity()).getRecipeInfo() : null;
        if (info != null && info.getSteps() != null) {
            for (int i = 0; i < info.getSteps().size(); i++) {
                RecipeStepData step = info.getSteps().get(i);
                // Steps are numbered from 1 for display while list positions stay 0-based, so
                // position 0 reads as step 1.
                texts.add(getString(R.string.video_step_item, i + 1, step.getStepInfo()));
            }
        }
        // Single choice mode lets setItemChecked keep exactly one row marked, unchecking the
        // previous one.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.video_step_item, texts));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position goes to the parent as the step index; nothing happens if the
                // parent is not a VideoRecipeDetailFragment.
                if (getParentFragment() instanceof VideoRecipeDetailFragment) {
                    ((VideoRecipeDetailFragment) getParentFragment()).seekTo(position);
                }
            }
        });
        // Applies a step that arrived earlier, while mListView was still null.
        setCurrentStep(mCurrentStep);
    }

    public void setCurrentStep(int step) {
        mCurrentStep = step;
        // Negative or out-of-range steps are stored but not marked; for example, step 5 with 3
        // rows only updates mCurrentStep.
        if (mListView != null && step >= 0 && step < mListView.getCount()) {
            mListView.setItemChecked(step, true);
            // Scrolls the marked row into view.
            mListView.setSelection(step);
        }
    }

    @Override
    public void onFragmentSelected() {
        if (getParentFragment() instanceof VideoRecipeDetailFragment) {
            // The tab may have been hidden while the video moved on, so on selection it pulls the
            // current step from the parent.
            setCurrentStep(((VideoRecipeDetailFragment) getParentFragment()).getCurrentStep());
        }
    }
}
