/*
 * Base for publish steps built from a list of RecipePublishData sections. The subclass supplies
 * the sections in onInit, and each section's ActivityResultCallback, if it has one, is grouped by
 * request code. The list adapter inflates a layout per section kind and lets each section bind
 * itself to the activity's preview data. The step is complete only when every section is. An OK
 * result goes to every callback registered for its code.
 */
package com.selrovik.recipe.page.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.publish.data.PublishUiItem;
import com.selrovik.recipe.page.publish.data.RecipePublishData;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PublishRecipeStepFragment extends RootFragment implements PublishStepPage {
    private ListView mListView;
    private List<RecipePublishData> mDataList;

    /**
     * The subclass returns the sections in display order. This is called once in onInit and must
     * not return null, since onInit iterates the result.
     */
    protected abstract List<RecipePublishData> getStepListData();


    @Override
    protected void onInit() {
        super.onInit();
        mDataList = getStepListData();
        for (RecipePublishData data : mDataList) {
            ActivityResultCallback activityResultCallback = data.getActivityResultCallback();
            if (activityResultCallback != null) {
                // Sections sharing a request code are collected into one list, so one result
                // reaches all of them.
                List<ActivityResultCallback> activityResultCallbacks = mActivityResultCallBack.get(activityResultCallback.getRequestCode());
                if (activityResultCallbacks == null) {
                    activityResultCallbacks = new ArrayList<>();
                    activityResultCallbacks.add(activityResultCallback);
                    mActivityResultCallBack.put(activityResultCallback.getRequestCode(), activityResultCallbacks);
                } else {
                    activityResultCallbacks.add(activityResultCallback);
                }
            }
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mListView = (ListView) mContentView.findViewById(R.id.list);
        // mAdapter is declared further down and set here.
        mAdapter = new StepListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewLayout(), container, false);
    }

    /**
     * The default layout, which subclasses may override. It must contain R.id.list for
     * onFindViews.
     */
    protected int getContentViewLayout() {
        return R.layout.publish_recipe_step_fragment;
    }

    public List<RecipePublishData> getDataList() {
        return mDataList;
    }

    @Override
    public boolean isComplete() {
        List<RecipePublishData> dataList = getDataList();
        if (dataList == null || dataList.isEmpty()) return false;
        for (RecipePublishData publishData : dataList) {
            if (!publishData.isComplete()) return false;
        }
        return true;
    }

    /**
     * Returns the tip of the first incomplete section, or an empty string when every section is
     * complete.
     */
    @Override
    public String notCompleteTips() {
        List<RecipePublishData> dataList = getDataList();
        String invalidReason = "";
        for (RecipePublishData data : dataList) {
            if (!data.isComplete()) {
                invalidReason = data.notCompleteTips();
                break;
            }
        }
        return invalidReason;
    }

    /**
     * Returns null when the host is not a PublishRecipeActivity.
     */
    public RecipePreviewData getRecipePreviewData() {
        if (getActivity() instanceof PublishRecipeActivity) {
            PublishRecipeActivity recipeActivity = (PublishRecipeActivity) getActivity();
            return recipeActivity.getRecipePreviewData();
        }
        return null;
    }

    class StepListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // There is one view type per PublishUiItem constant, so a recycled row never carries
            // another section kind's layout.
            return PublishUiItem.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            // The type is the ordinal of the constant matched by the item's class, which keeps it
            // within 0 to values().length - 1.
            return PublishUiItem.findByClazz((Class) getItem(position).getClass()).ordinal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecipePublishData publishData = (RecipePublishData) getItem(position);
            if (convertView == null) {
                // Inflates only when there is no recycled view; a recycled view already has this
                // section's layout because types are per class.
                PublishUiItem uiItem = PublishUiItem.findByClazz(publishData.getClass());
                convertView = LayoutInflater.from(getActivity()).inflate(uiItem.resId, parent, false);
            }
            if (getActivity() instanceof PublishRecipeActivity) {
                // Each bind refreshes the row from the current preview data. Binding is skipped
                // when the host is not a PublishRecipeActivity.
                publishData.updateWithRecipeData(convertView, ((PublishRecipeActivity) getActivity()).getRecipePreviewData());
            }
            return convertView;
        }
    }

    private StepListAdapter mAdapter;

    /**
     * Callbacks keyed by request code, filled in onInit.
     */
    private HashMap<Integer, List<ActivityResultCallback>> mActivityResultCallBack = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (Activity.RESULT_OK == resultCode) {
            List<ActivityResultCallback> callbacks = mActivityResultCallBack.get(requestCode);
            // Codes that no section registered for are dropped.
            if (callbacks == null || callbacks.isEmpty()) return;
            for (ActivityResultCallback callback : callbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
