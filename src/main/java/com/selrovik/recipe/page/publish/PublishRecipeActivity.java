/*
 * Runs a four-step recipe publishing flow: one step fragment at a time goes into a container, and
 * a header tracks the current step. The shared RecipePreviewData is loaded on start from one of
 * three sources, tried in order: the draft key passed in the intent, the "not_save_recipe"
 * placeholder draft, or a new empty object. An observer writes the draft file again whenever that
 * data changes. Next moves forward only after the current step page says it is complete. Back
 * moves one step backwards, and on the first step it either finishes or offers to save or discard
 * the draft.
 */
package com.selrovik.recipe.page.publish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.ActionSheetHelper;
import com.selrovik.recipe.page.activity.KeyboardActivity;
import com.selrovik.recipe.page.draft.DraftIdGenerator;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;
import com.selrovik.recipe.page.widget.ActionSheetLayout;
import com.selrovik.recipe.page.widget.PageCommonHeader;
import com.selrovik.recipe.util.PublishRecipeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PublishRecipeActivity extends KeyboardActivity implements View.OnClickListener {

    /**
     * Intent extra naming the draft to load in onInit; if it is absent or its file is missing, the
     * placeholder draft is tried instead.
     */
    public static final String LOCAL_KEY = "lc";

    private PageCommonHeader mPublishHeader;
    /**
     * Current step; changeFragment builds this step's fragment class, and updateHeaderView sets
     * the header buttons and title from it.
     */
    private StepEnum mStepEnum = StepEnum.first;
    private Fragment mFragment;

    private RecipePreviewData mRecipePreviewData;

    /**
     * True only when no draft was found and no change has been observed since, which lets back on
     * the first step finish without asking.
     */
    private boolean isEmptyContent;

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same step logic as the header back button.
        onClickBack();
    }

    @Override
    protected void onInit() {
        super.onInit();

        // The draft key passed in the intent is tried first.
        if (getIntent() != null && getIntent().hasExtra(LOCAL_KEY)) {
            mRecipePreviewData = loadDraftRecipe(getIntent().getStringExtra(LOCAL_KEY));
        }

        // Falls back to the placeholder draft and shows a toast when one exists; otherwise starts
        // with empty data and marks it empty so back needs no prompt.
        if (mRecipePreviewData == null) {
            mRecipePreviewData = loadDraftRecipe("not_save_recipe");
            if (mRecipePreviewData != null) {
                showToastNotRepeat("加载上次未保存的草稿", Toast.LENGTH_SHORT);
            } else {
                mRecipePreviewData = new RecipePreviewData();
                isEmptyContent = true;
            }
        }

    }

    private RecipePreviewData loadDraftRecipe(String localKey) {
        // Returns null when no draft file exists for the key, so onInit can move on to the next
        // source.
        File localRecipeFile = PublishRecipeUtil.getDraftFile(localKey);
        return localRecipeFile.exists() ? JsonUtil.jsonStringToObject(Utility.fileToString(localRecipeFile), RecipePreviewData.class) : null;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mPublishHeader = (PageCommonHeader) findViewById(R.id.page_common_header);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mPublishHeader.setBackClickListener(this);
        mPublishHeader.setNextClickListener(this);

        // mRecipePreviewData must already be non-null here, as onInit ensures. Each change
        // notification clears isEmptyContent, refreshes the header and writes the whole draft
        // again under the data's current local key, so the file on disk follows every edit.
        mRecipePreviewData.registerObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                isEmptyContent = false;
                updateHeaderView();
                saveDraftRecipe(mRecipePreviewData.getLocalKey());
            }
        });

    }


    /**
     * Writes the full preview data as JSON to the draft file for the given key; an empty JSON
     * string writes nothing, and callers ignore the return value.
     */
    private RecipePreviewData saveDraftRecipe(String draftRecipeId) {
        File localRecipeFile = PublishRecipeUtil.getDraftFile(draftRecipeId);
        String json = JsonUtil.objectToJsonString(mRecipePreviewData, RecipePreviewData.class);
        if (!TextUtils.isEmpty(json)) {
            FileUtil.saveFile2SDcard(localRecipeFile.getAbsolutePath(), json.getBytes());
        }

        return null;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // mStepEnum starts at first, so step one's fragment is shown on open.
        changeFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                onClickNext();
                break;
            case R.id.back:
                onClickBack();
                break;
        }
    }

    private void onClickNext() {
        // Only fragments implementing PublishStepPage can block; if one is incomplete, its tip is
        // shown and the step stays put.
        if (mFragment instanceof PublishStepPage) {
            if (!((PublishStepPage) mFragment).isComplete()) {
                showToastNotRepeat(((PublishStepPage) mFragment).notCompleteTips(), Toast.LENGTH_SHORT);
                return;
            }
        }

        // For example, on second a passed check sets third and swaps the fragment; last has no
        // case, so next does nothing there, and updateHeaderView hides the next text on that step.
        switch (mStepEnum) {
            case first:
                mStepEnum = StepEnum.second;
                changeFragment();
                break;
            case second:
                mStepEnum = StepEnum.third;
                changeFragment();
                break;
            case third:
                mStepEnum = StepEnum.last;
                changeFragment();
                break;
        }
    }

    private void onClickBack() {
        switch (mStepEnum) {
            case first: {
                // Nothing has been loaded or changed, so there is no draft to save or discard.
                if (isEmptyContent) {
                    finish();
                } else {
                    List<ActionSheetLayout.Action> actions = new ArrayList<ActionSheetLayout.Action>();
                    actions.add(new ActionSheetLayout.Action(getString(R.string.publish_save_draft),
                            Color.parseColor("#2F2F2F"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The placeholder key means this draft has no id of its own yet. A new
                            // id is generated and stored in the data, the JSON holding it is
                            // written to the placeholder's file, and the placeholder draft
                            // directory is then moved to the new key. A draft that already has its
                            // own key was kept current by the observer, so it only finishes.
                            String localDraftKey = mRecipePreviewData.getLocalKey();
                            if ("not_save_recipe".equals(localDraftKey)) {
                                DraftIdGenerator draftIdGenerator = new DraftIdGenerator();
                                String newRecipePreviewKey = draftIdGenerator.toString();
                                mRecipePreviewData.setLocalKey(newRecipePreviewKey);
                                saveDraftRecipe(localDraftKey);

                                FileUtil.renameTo(PublishRecipeUtil.getRecipeDraftDir(localDraftKey),
                                        PublishRecipeUtil.getRecipeDraftDir(newRecipePreviewKey), true);
                            }
                            finish();

                        }
                    }));
                    actions.add(new ActionSheetLayout.Action(getString(R.string.sure),
                            Color.parseColor("#2F2F2F"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the placeholder draft is deleted; a draft stored under its own
                            // key stays on disk.
                            String localDraftKey = mRecipePreviewData.getLocalKey();
                            if ("not_save_recipe".equals(localDraftKey)) {
                                PublishRecipeUtil.removeDraftRecipeDir("not_save_recipe");
                            }
                            finish();

                        }


                    }));
                    ActionSheetHelper.show(PublishRecipeActivity.this,
                            getString(R.string.publish_opt_tips), actions);
                }
                break;
            }
            case second: {
                // Later steps move back one step and build that step's fragment again; for
                // example, last goes to third.
                mStepEnum = StepEnum.first;
                changeFragment();
                break;
            }
            case third: {
                mStepEnum = StepEnum.second;
                changeFragment();
                break;
            }
            case last: {
                mStepEnum = StepEnum.third;
                changeFragment();
                break;
            }
        }
    }

    private void updateHeaderView() {
        // setIsBackText gets true only on the first step, and the next text is hidden only on the
        // last.
        switch (mStepEnum) {
            case first:
                mPublishHeader.setIsBackText(true);
                mPublishHeader.setNextTextVisible(true);
                break;
            case second:
                mPublishHeader.setIsBackText(false);
                mPublishHeader.setNextTextVisible(true);
                break;
            case third:
                mPublishHeader.setIsBackText(false);
                mPublishHeader.setNextTextVisible(true);
                break;
            case last:
                mPublishHeader.setIsBackText(false);
                mPublishHeader.setNextTextVisible(false);
                break;
        }
        // The title gets the step number and the total count of steps; for example, third passes 3
        // and 4.
        mPublishHeader.setTitleText(getString(R.string.text_publish_fmt, mStepEnum.getStepNum(), StepEnum.values().length));
        mPublishHeader.refresh(true);
    }

    private void changeFragment() {
        try {
            // A new fragment is built through the class's no-arg constructor on every change, so a
            // step's entries live in the shared preview data rather than in the fragment.
            // commitAllowingStateLoss lets the swap commit even after the activity's state was
            // saved.
            mFragment = mStepEnum.clazz.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, mFragment);
            transaction.commitAllowingStateLoss();
            updateHeaderView();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the same data instance that the observer saves to the draft file.
     */
    public RecipePreviewData getRecipePreviewData() {
        return mRecipePreviewData;
    }

    enum StepEnum {
        first(PublishRecipeStep1Fragment.class),
        second(PublishRecipeStep2Fragment.class),
        third(PublishRecipeStep3Fragment.class),
        last(PublishRecipeStep4Fragment.class);

        /**
         * ordinal is zero-based, so first gives 1 and last gives 4.
         */
        public int getStepNum() {
            return ordinal() + 1;
        }

        /**
         * Fragment class that changeFragment instantiates for this step.
         */
        Class<? extends RootFragment> clazz;

        StepEnum(Class<? extends RootFragment> clazz) {
            this.clazz = clazz;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the current step fragment before the base class handles them.
        mFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_activity);
        // Turns off the swipe-back gesture for this screen and turns on keyboard hiding through
        // the base class setters.
        setSwipeBackEnable(false);
        setIsKeyboardShouldHide(true);
    }
}
