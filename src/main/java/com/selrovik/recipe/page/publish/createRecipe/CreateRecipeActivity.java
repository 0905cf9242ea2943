/*
 * Walks the user through a recipe in four groups (info, ingredients, steps, tags), each shown as a
 * fragment in one container and saved before moving on. The first successful save returns the rid
 * that every later save and fetch carries, and until a rid exists only the first tab opens. After
 * each save the recipe is fetched again and handed to the listener registered for the shown group.
 * Saving the tag group ends the activity with RESULT_OK. The static field exposes the live
 * instance to other classes.
 */
package com.selrovik.recipe.page.publish.createRecipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.selrovik.api.ApiObjectCallback;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.model.ConfigModel;
import com.selrovik.recipe.page.publish.model.CreateModel;
import com.selrovik.recipe.page.publish.myrecipe.acitvity.SearchRecipeActivity;
import com.selrovik.third.ThirdRootActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a recipe on the server one field group at a time: info, ingredients, steps, tags. Each
 * group is saved before the next is shown; with extra "rid" an existing recipe is edited and its
 * groups can be chosen from the tabs.
 */
public class CreateRecipeActivity extends ThirdRootActivity implements View.OnClickListener {
    /**
     * Holds this instance from onCreate to onDestroy. It is set before super.onCreate, so it is
     * already in place while the base class creates.
     */
    public static CreateRecipeActivity activity;

    /**
     * The index in this array is the page number used by showPage and mPage: 0 info, 1
     * ingredients, 2 steps, 3 tags.
     */
    private static final int[] TABS = {R.id.create_tab_info, R.id.create_tab_food, R.id.create_tab_step, R.id.create_tab_tag};

    private String rid;
    private CreateModel.CreateResponse mData;
    private CreateModel mModel;
    /**
     * Starts at -1 so the first showPage(0) is not skipped as the page already shown.
     */
    private int mPage = -1;
    private Fragment mFragment;
    private TextView abSave;
    /**
     * Keyed by slot, and getData looks up slot mPage + 1. So a group's listener belongs in the
     * slot one above its page number, for example 1 for the info group.
     */
    private final SparseArray<OnDataChangeListener> mListeners = new SparseArray<>();

    public interface OnDataChangeListener {
        void onDataChange(CreateModel.CreateResponse mdata);
    }

    public static void closeSoftInput(Context context) {
        SearchRecipeActivity.closeSoftInput(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_recipe);
    }

    @Override
    protected void onDestroy() {
        // Clears only its own reference, so a newer instance that has already set itself is not
        // dropped.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onInit() {
        super.onInit();
        mModel = new CreateModel();
        // With no "rid" extra the recipe is new.
        rid = getIntent().getStringExtra("rid");
        ConfigModel.load();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        abSave = (TextView) findViewById(R.id.ab_left_right);
        abSave.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ab_title)).setText(TextUtils.isEmpty(rid) ? "创建菜谱" : "编辑菜谱");
        ((TextView) findViewById(R.id.ab_left_tv)).setText("返回");
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.ab_left_tv).setOnClickListener(this);
        abSave.setOnClickListener(this);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Page 0 is shown first; getData returns at once for a new recipe that has no rid.
        showPage(0);
        getData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ab_left_tv) {
            onBackPressed();
        } else if (id == R.id.ab_left_right) {
            save();
        } else {
            for (int i = 0; i < TABS.length; i++) {
                // A group other than the first can be chosen once the recipe exists on the server.
                if (TABS[i] == id && (i == 0 || !TextUtils.isEmpty(rid))) {
                    showPage(i);
                }
            }
        }
    }

    private void showPage(int page) {
        // Tapping the tab already shown does not replace its fragment with a new instance.
        if (page == mPage) {
            return;
        }
        mPage = page;
        switch (page) {
            case 0:
                mFragment = new RecipeInfoFragment();
                break;
            case 1:
                mFragment = new IngredientsFragment();
                break;
            case 2:
                mFragment = new StepFragment();
                break;
            default:
                mFragment = new TagFragment();
                break;
        }
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == page);
        }
        // Only the last page, 3, labels the button as finishing; the others label it as going on.
        abSave.setText(page == TABS.length - 1 ? "完成" : "下一步");
        // commitNow applies the replace at once, so mFragment is attached before save or getData's
        // callback casts or checks it.
        getSupportFragmentManager().beginTransaction().replace(R.id.create_container, mFragment).commitNow();
    }

    /**
     * Saves the shown group, then moves to the next one; a group the page refuses stays.
     */
    private void save() {
        closeSoftInput(this);
        switch (mPage) {
            case 0:
                // A null result sends nothing. With no rid yet the user is asked for the name;
                // with a rid the info group is passed over to ingredients unsaved. Neither happens
                // while a picture is being added or the dialog is up.
                HashMap<String, String> info = ((RecipeInfoFragment) mFragment).getMyPageInfo(dialog);
                if (info != null) {
                    toCreate(info);
                } else if (!((RecipeInfoFragment) mFragment).isAddPic() && !dialog.isShowing()) {
                    if (TextUtils.isEmpty(rid)) {
                        showToast("请填写菜谱名称");
                    } else {
                        showPage(1);
                    }
                }
                break;
            case 1:
                // Ingredients and steps are not sent from here; the group only has to report that
                // it may be left.
                if (((IngredientsFragment) mFragment).canNext()) {
                    showPage(2);
                } else {
                    showToast("请添加食材");
                }
                break;
            case 2:
                if (((StepFragment) mFragment).canNext()) {
                    showPage(3);
                } else {
                    showToast("请添加步骤");
                }
                break;
            case 3:
                // Tags to send are stamped with stage 4, and toCreate's success then finishes
                // because mPage is 3. Null tags finish at once.
                HashMap<String, String> tags = ((TagFragment) mFragment).saveTags();
                if (tags != null) {
                    tags.put("stage", "4");
                    toCreate(tags);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Sends a group's fields; the first save begins the recipe and gives its rid.
     */
    public void toCreate(Map<String, String> params) {
        // The first save goes without a rid; every later one carries it.
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        mModel.create(params, new ApiObjectCallback<CreateModel.CreateResult>() {
            @Override
            public void onSuccess(CreateModel.CreateResult result, boolean fromCache) {
                dialog.dismiss();
                // The rid from the answer replaces the one held, and from here every tab can be
                // chosen.
                rid = result.getRid();
                if (mPage == TABS.length - 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The fetch is started before the page moves on, so by the time its answer is
                    // handed on, mPage may already name the next group.
                    getData();
                    showPage(mPage + 1);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                dialog.dismiss();
                showToast(TextUtils.isEmpty(message) ? "保存失败" : message);
            }
        });
    }

    /**
     * Fetches the recipe as the server holds it and hands it to the shown group.
     */
    public void getData() {
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", rid);
        mModel.getRecipe(params, new ApiObjectCallback<CreateModel.CreateResponse>() {
            @Override
            public void onSuccess(CreateModel.CreateResponse result, boolean fromCache) {
                mData = result;
                // Slot mPage + 1 is read when the answer arrives, and its listener is called only
                // while the shown fragment is attached. mData is kept either way for getmData.
                OnDataChangeListener listener = mListeners.get(mPage + 1);
                if (listener != null && mFragment != null && mFragment.isAdded()) {
                    listener.onDataChange(mData);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Batch edits and ingredient edits are started from here; their results go on to the shown group.
        if (mFragment != null && (requestCode == IngredientsFragment.REQUEST_FOOD_MANAGE
                || requestCode == IngredientsFragment.REQUEST_FOOD_CODE || requestCode == StepFragment.REQUEST_STEP_MANGE
                || requestCode == TagFragment.REQUEST_TAG)) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The slot should be the listening group's page number plus one, matching the lookup in
     * getData.
     */
    public void setOnDataChangerListener(int slot, OnDataChangeListener listener) {
        mListeners.put(slot, listener);
    }

    public String getRid() {
        return rid;
    }

    public CreateModel.CreateResponse getmData() {
        return mData;
    }

    /**
     * The save button's selected state is set and read by the groups.
     */
    public void setSaveSelect(boolean select) {
        abSave.setSelected(select);
    }

    public boolean saveIsSelect() {
        return abSave.isSelected();
    }
}
