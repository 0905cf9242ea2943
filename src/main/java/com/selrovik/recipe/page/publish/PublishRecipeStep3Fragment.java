/*
 * Third publish step: a drag-sortable list of recipe steps, each with intro text, tips, time and a
 * cover image. Steps are copied from the host activity's preview data in onInit. Each drag,
 * delete, text edit, picked photo or mode toggle writes the list back through saveStep or
 * setSteps. A toggle switches between a normal mode and an edit mode. In normal mode covers can be
 * picked and new photo-backed steps added; edit mode turns on drag sorting and removal. Picked
 * photos come back through onActivityResult and are moved into the draft's step image folder.
 */
package com.selrovik.recipe.page.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.droplistwidget.DragSortController;
import com.selrovik.recipe.droplistwidget.DragSortListView;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.page.publish.data.PublishConfigData;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PublishRecipeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The host must be PublishRecipeActivity, since onInit throws otherwise and later code uses
 * mRecipeActivity without a null check.
 */
public class PublishRecipeStep3Fragment extends RootFragment implements View.OnClickListener, PublishStepPage {
    private PublishRecipeActivity mRecipeActivity;
    private DragSortListView mListView;
    private DragSortController mController;
    private View mAddLayout;
    private TextView mDescView;
    private StepEditAdapter mAdapter;
    /**
     * Working copy of the steps. The adapter reads it directly, and it is handed to the preview
     * data through setSteps after each change.
     */
    private ArrayList<RecipePreviewData.StepData> mItemList;
    /**
     * Index of the step whose cover picker was last opened. It stays -1 until a cover is tapped
     * and is read when request 20009 returns.
     */
    private int mCurrentInputStep = -1;
    private View mEditTextView;
    private View mEditImageView;
    /**
     * False, the starting value, is normal mode with the add area and cover picking. True turns on
     * drag sorting and removal and uses the edit row layout.
     */
    private boolean mIsEditable;

    /**
     * Drag auto-scroll speed. Above w 0.8 it scales with the step count, so 6 steps gives 6 /
     * 0.001 = 6000; below that it grows linearly, so w 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float) mAdapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    @Override
    protected void onInit() {
        super.onInit();
        // Created fresh on each init. addAll puts the same StepData objects in this list as in the
        // preview data, so edits to a step reach both.
        mItemList = new ArrayList<>();
        if (getActivity() instanceof PublishRecipeActivity) {
            mRecipeActivity = (PublishRecipeActivity) getActivity();

            if (mRecipeActivity.getRecipePreviewData().getSteps() != null) {
                mItemList.addAll(mRecipeActivity.getRecipePreviewData().getSteps());
            } else {
                // A draft without steps starts with one blank step, giving a first row to fill in.
                mItemList.add(new RecipePreviewData.StepData());
            }
        } else {
            throw new RuntimeException("PublishRecipeStep3Fragment belong to PublishRecipeActivity");
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mAdapter = new StepEditAdapter();
        mListView = (DragSortListView) mContentView.findViewById(R.id.list);
        mDescView = (TextView) mContentView.findViewById(R.id.desc);
        mEditImageView = mContentView.findViewById(R.id.image);
        mEditTextView = mContentView.findViewById(R.id.text);
        mAddLayout = mContentView.findViewById(R.id.add_layout);
        // The controller reads mIsEditable when it is built, so it starts in normal mode here, and
        // onClick rebuilds it on each toggle.
        mController = buildController(mListView);
        mListView.setFloatViewManager(mController);
        mListView.setOnTouchListener(mController);
        mListView.setDragScrollProfile(ssProfile);
        mListView.setAdapter(mAdapter);

        // The summary text shows the current step count; onClick refreshes it.
        mDescView.setText(getString(R.string.publish_add_step_desc_fmt, mAdapter.getCount()));

        // Edit mode shows the text label and hides the image label and the add area; normal mode
        // does the reverse.
        mEditImageView.setVisibility(mIsEditable ? View.GONE : View.VISIBLE);
        mEditTextView.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
        mAddLayout.setVisibility(mIsEditable ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // The item is removed by equals and reinserted at the drop index. For example,
                // from 0 to 2 on [A, B, C] gives [B, C, A].
                RecipePreviewData.StepData item = (RecipePreviewData.StepData) mAdapter.getItem(from);
                mItemList.remove(item);
                mItemList.add(to, item);
                mRecipeActivity.getRecipePreviewData().setSteps(mItemList);
                mAdapter.notifyDataSetChanged();
            }
        });
        mListView.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public boolean onRemoveRequested(final int position) {
                // The request only opens a confirmation dialog; the OK button then calls
                // removeItem.
                showDeleteDialog(position);
                return true;
            }

            @Override
            public void remove(int position) {
                // Handles the confirmed removal by dropping the step at that index and writing the
                // list back.
                mItemList.remove(position);
                mRecipeActivity.getRecipePreviewData().setSteps(mItemList);
                mAdapter.notifyDataSetChanged();
            }
        });
        mContentView.findViewById(R.id.btn_add).setOnClickListener(this);
        mContentView.findViewById(R.id.edit).setOnClickListener(this);
    }

    private void showDeleteDialog(final int position) {
        // The message shows the 1-based step number, so position 2 reads as step 3.
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(), getString(R.string.sure_delete_step_fmt, position + 1), getString(R.string.cancel), getString(R.string.ok));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.removeItem(position, 0.0f);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. 20009 is the code sent by a row's cover click and 20008
        // the code sent by the add button.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20009:
                    onChooseSingleCover(data);
                    break;
                case 20008:
                    onChooseMultiCover(data);
                    break;
            }
        }
    }

    private void onChooseMultiCover(Intent data) {
        // The picker returns file paths under the "KEY" extra, and nothing happens for a null or
        // empty result.
        ArrayList<String> imgList = data.getStringArrayListExtra("KEY");
        if (imgList != null && !imgList.isEmpty()) {
            //删除步骤中添加空数据的datas
            removeLastEmptyItem(imgList.size());
            // Each path becomes a new step appended at the end, in picker order.
            for (int i = 0; i < imgList.size(); i++) {
                RecipePreviewData.StepData stepData = new RecipePreviewData.StepData();
                File src = new File(imgList.get(i));
                // The photo is moved into the draft's step image folder, named by the draft's
                // local key and the source file name. Only that name is stored, and the file id is
                // set to an empty string.
                File dst = new File(PublishRecipeUtil.getDraftRecipeStepImg(mRecipeActivity.getRecipePreviewData().getLocalKey(), src.getName()));
                FileUtil.renameTo(src, dst, true);
                stepData.setImage(src.getName());
                stepData.setImageFid("");
                mItemList.add(stepData);
            }
            // The list is saved before the refresh so the preview data and the rows agree.
            saveStep();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks only at the last size positions, walking from the end, and removes the empty steps
     * among them. Non-empty steps in that range are kept but still count toward the limit. For
     * example, [A, empty, empty] with size 2 becomes [A], and [empty, empty] with size 1 becomes
     * [empty].
     */
    private void removeLastEmptyItem(int size) {
        // Removing index i while walking downward leaves the indices still to visit unchanged.
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            if (--size < 0) return;
            RecipePreviewData.StepData stepData = mItemList.get(i);
            if (stepData.isEmpty()) {
                mItemList.remove(i);
            }
        }
    }

    /**
     * Replaces the cover of the step at mCurrentInputStep with the first picked path. That index
     * must still be valid, as set by the cover click that opened the picker.
     */
    private void onChooseSingleCover(Intent data) {
        ArrayList<String> imgList = data.getStringArrayListExtra("KEY");
        if (imgList != null && !imgList.isEmpty()) {
            RecipePreviewData.StepData stepData = mItemList.get(mCurrentInputStep);
            File src = new File(imgList.get(0));
            File dst = new File(PublishRecipeUtil.getDraftRecipeStepImg(mRecipeActivity.getRecipePreviewData().getLocalKey(), src.getName()));
            FileUtil.renameTo(src, dst, true);
            stepData.setImage(src.getName());
            stepData.setImageFid("");
            saveStep();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publish_recipe_step_drag_fragment, container, false);
    }

    /**
     * Complete only when there is at least one step and every step passes isValid.
     */
    @Override
    public boolean isComplete() {
        if (mItemList == null || mItemList.isEmpty()) return false;
        for (int i = 0; i < mItemList.size(); i++) {
            if (!mItemList.get(i).isValid()) return false;
        }
        return true;
    }

    /**
     * An empty list gives the configured step error. Otherwise this returns the message for the
     * first invalid step, built from its 1-based number and invalidReason, so index 1 gives number
     * 2. It returns an empty string when all steps are valid.
     */
    @Override
    public String notCompleteTips() {
        String tips = "";
        if (mItemList == null || mItemList.isEmpty()) {
            return PublishConfigData.instance().step.error;
        } else {
            for (int i = 0; i < mItemList.size(); i++) {
                RecipePreviewData.StepData stepData = mItemList.get(i);
                if (!stepData.isValid()) {
                    tips = String.format(Locale.CHINESE, "步骤%d%s", i + 1, stepData.invalidReason());
                    break;
                }
            }
        }
        return tips;
    }

    /**
     * Hands the working list to the preview data and is called after each change to the steps.
     */
    public void saveStep() {
        mRecipeActivity.getRecipePreviewData().setSteps(mItemList);
    }

    /**
     * Sorting and removal are enabled only in edit mode, read from mIsEditable at build time.
     * Drags start at R.id.drag_handle and removals at R.id.click_remove in each row.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);
        controller.setSortEnabled(mIsEditable);
        controller.setRemoveEnabled(mIsEditable);
        controller.setDragStartMode(0);
        controller.setRemoveMode(0);
        controller.setFloatBackgroundColor(Color.parseColor("#0c000000"));
        return controller;
    }

    /**
     * Cached row views. A field is null when the inflated layout lacks that id, which is why
     * several are null-checked. coverView is used unchecked, so both row layouts need R.id.cover.
     */
    class StepViewHolder {
        TextView orderView;
        EditText introEdit;
        TextView useTimeView;
        EditText tipsEdit;
        ImageView coverView;
        TextView coverTextView;
        View removeView;
        View dragHandleView;

        /**
         * The watchers are created once per row view and pointed at the bound step on every
         * getView.
         */
        StepTextWatcher introWatcher;
        StepTextWatcher tipsWatcher;
    }

    /**
     * A no-op base; the adapter overrides afterTextChanged to copy text into step when step is
     * set.
     */
    class StepTextWatcher implements TextWatcher {
        public RecipePreviewData.StepData step;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class StepEditAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The type follows the mode, not the position: 1 in edit mode and 0 otherwise. With two
         * types, rows recycled after a toggle come back with the matching layout.
         */
        @Override
        public int getItemViewType(int position) {
            return mIsEditable ? 1 : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecipePreviewData.StepData item = (RecipePreviewData.StepData) getItem(position);
            int itemViewType = getItemViewType(position);
            StepViewHolder holder;
            if (convertView == null) {
                // Type 1 inflates the edit row layout, and type 0 the normal step layout.
                int resId = itemViewType == 1 ? R.layout.publish_recipe_edit_step : R.layout.publish_recipe_step;
                convertView = LayoutInflater.from(getActivity()).inflate(resId, parent, false);
                holder = new StepViewHolder();
                holder.orderView = (TextView) convertView.findViewById(R.id.order);
                holder.introEdit = (EditText) convertView.findViewById(R.id.intro);
                holder.useTimeView = (TextView) convertView.findViewById(R.id.use_time);
                holder.tipsEdit = (EditText) convertView.findViewById(R.id.tips);
                holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
                holder.coverTextView = (TextView) convertView.findViewById(R.id.cover_tv);
                holder.removeView = convertView.findViewById(R.id.click_remove);
                holder.dragHandleView = convertView.findViewById(R.id.drag_handle);
                holder.introWatcher = new StepTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (step != null) {
                            step.setIntro(s.toString());
                            saveStep();
                        }
                    }
                };
                holder.tipsWatcher = new StepTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (step != null) {
                            step.setTips(s.toString());
                            saveStep();
                        }
                    }
                };
                if (holder.introEdit != null) {
                    holder.introEdit.addTextChangedListener(holder.introWatcher);
                }
                if (holder.tipsEdit != null) {
                    holder.tipsEdit.addTextChangedListener(holder.tipsWatcher);
                }
                // The holder is stored under a keyed tag and read back when the view is recycled.
                convertView.setTag(R.id.item_data, holder);
            } else {
                holder = (StepViewHolder) convertView.getTag(R.id.item_data);
            }

            // This must come before the setText calls below, because setText fires
            // afterTextChanged, which then writes the text into this item. If it came later, this
            // step's text would be copied into the step the row showed before.
            holder.introWatcher.step = item;
            holder.tipsWatcher.step = item;

            if (holder.orderView != null) {
                // Shows the 1-based step number, so position 0 shows 1.
                holder.orderView.setText(String.format(Locale.CHINESE, "%d", position + 1));
            }

            if (holder.introEdit != null) {
                holder.introEdit.setText(TextUtils.isEmpty(item.getIntro()) ? "" : item.getIntro());
            }
            // Time, tips and the cover picker are set only for normal mode rows.
            if (itemViewType != 1) {
                holder.useTimeView.setText(TextUtils.isEmpty(item.getCost()) ? "" : item.getCost());
                holder.tipsEdit.setText(TextUtils.isEmpty(item.getTips()) ? "" : item.getTips());

                holder.coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoChooseActivity.Options options = PhotoChooseActivity.options().setMaxCount(1).setAspectRatio(1.0f, PublishConfigData.instance().step.ratio);
                        // Records which step the picked photo belongs to. The position is captured
                        // on each bind, so it matches the row at the time of the click.
                        mCurrentInputStep = position;
                        // Asks for one photo with aspect 1.0 to the configured step ratio, and the
                        // result returns as 20009.
                        IntentUtil.redirectForResult(v.getContext(), PhotoChooseActivity.class, false, PhotoChooseActivity.buildBundleByOptions(options), 20009);
                    }
                });
            }

            // The stored image is a file name resolved inside the draft's step folder. A missing
            // file shows the placeholder text and an empty image.
            File coverFile = new File(PublishRecipeUtil.getDraftRecipeStepImg(mRecipeActivity.getRecipePreviewData().getLocalKey(), item.getImage()));
            if (!coverFile.exists()) {
                if (holder.coverTextView != null) {
                    holder.coverTextView.setVisibility(View.VISIBLE);
                }
                holder.coverView.setImageDrawable(null);
            } else {
                if (holder.coverTextView != null) {
                    holder.coverTextView.setVisibility(View.GONE);
                }
                ImageLoaderUtilV2.instance.setImage(holder.coverView, R.drawable.default_high, coverFile.getAbsolutePath());
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                // The controller is rebuilt because its sort and remove flags are fixed when
                // built. It is then reattached as both the float view manager and the touch
                // listener.
                mIsEditable = !mIsEditable;
                mController = buildController(mListView);
                mEditImageView.setVisibility(mIsEditable ? View.GONE : View.VISIBLE);
                mEditTextView.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
                mAddLayout.setVisibility(mIsEditable ? View.GONE : View.VISIBLE);
                mListView.setFloatViewManager(mController);
                mListView.setOnTouchListener(mController);
                saveStep();
                // The refresh switches every row to the layout of the new view type.
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_add:
                // Allows up to the configured maximum number of photos, and each becomes a new
                // step when the result returns as 20008.
                PhotoChooseActivity.Options options = PhotoChooseActivity.options()
                        .setAspectRatio(1.0f, PublishConfigData.instance().step.ratio)
                        .setMaxCount(PublishConfigData.instance().step.maxSize);
                IntentUtil.redirectForResult(v.getContext(), PhotoChooseActivity.class, false, PhotoChooseActivity.buildBundleByOptions(options), 20008);
                break;
        }
        // Runs after either button and updates the step count text.
        mDescView.setText(getString(R.string.publish_add_step_desc_fmt, mAdapter.getCount()));
    }
}
