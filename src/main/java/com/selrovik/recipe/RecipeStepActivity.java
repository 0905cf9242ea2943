/*
 * Pages through a recipe's steps, one page per step, with a counter showing which step of how many
 * is in view. onInit copies the parcelled "steps" extra into mSteps before onInitViewData builds
 * the pager, whose adapter wraps that array. The "position" extra is clamped into range and opened
 * without animation. Every later page change updates the counter.
 */
package com.selrovik.recipe;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.widget.ListPagerAdapter;
import com.selrovik.recipe.data.RecipeStepData;

import java.util.Arrays;

/**
 * A recipe's steps one page each, opened on one of them. Extras: "steps" (RecipeStepData[]),
 * "position" and "recipeName".
 */
public class RecipeStepActivity extends BaseActivity {
    /**
     * Starts empty, so a missing "steps" extra still gives a pager with no pages and a count of
     * zero.
     */
    private RecipeStepData[] mSteps = new RecipeStepData[0];
    private TextView mIndexView;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_step);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // An array read back from an intent has the runtime type Parcelable[], so each element is
        // cast on its own rather than the array as a whole.
        Parcelable[] steps = getIntent().getParcelableArrayExtra("steps");
        if (steps != null) {
            mSteps = new RecipeStepData[steps.length];
            for (int i = 0; i < steps.length; i++) {
                mSteps[i] = (RecipeStepData) steps[i];
            }
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getIntent().getStringExtra("recipeName"));
        }
        mIndexView = (TextView) findViewById(R.id.step_index);
        ViewPager pager = (ViewPager) findViewById(R.id.step_pager);
        pager.setAdapter(new StepPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // With 5 steps, position 7 becomes 4 and -2 becomes 0. With no steps, min gives -1 and max
        // lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), mSteps.length - 1));
        pager.setCurrentItem(position, false);
        // Set by hand because selecting the page the pager already shows, such as 0, fires no
        // onPageSelected.
        showIndex(position);
    }

    private void showIndex(int position) {
        // One-based: position 2 of 5 steps is passed as 3 and 5. With no steps it shows 1 and 0.
        mIndexView.setText(getString(R.string.recipe_step_index, position + 1, mSteps.length));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private class StepPagerAdapter extends ListPagerAdapter {
        StepPagerAdapter() {
            // Arrays.asList wraps the array mSteps holds at this moment, so onInit must have
            // replaced it before the adapter is created.
            super(Arrays.asList(mSteps));
        }

        @Override
        protected View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int position) {
            View page = inflater.inflate(R.layout.recipe_step_page, container, false);
            RecipeStepData step = (RecipeStepData) itemObj;
            ((TextView) page.findViewById(R.id.step_text)).setText(step.getStepInfo());
            ImageLoaderUtilV2.instance.setImage((ImageView) page.findViewById(R.id.step_image),
                    R.drawable.default_big, step.getStepImgUrl());
            return page;
        }
    }
}
