/*
 * Edits the tags, cook time and tip of the recipe being created in CreateRecipeActivity, and
 * reports which of them changed. initView copies the activity's CreateResponse into the views and
 * keeps the original values in oriTags, oriCookTime and oriTip. The tag picker, the cook-time
 * picker and the remark field then change only the current values. saveTags compares the current
 * values with the originals and returns just the changed fields as request parameters, or null
 * when nothing changed. Cook-time names are put into the picker in the same order as the config
 * options, so a picker index points straight at an entry of times.
 */
package com.selrovik.recipe.page.publish.createRecipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.selrovik.common.AppHolder;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.category.TagUpBean;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.mine.myrecipe.widget.TagGroup;
import com.selrovik.recipe.page.publish.model.ConfigModel;
import com.selrovik.recipe.page.publish.model.CreateModel;
import com.selrovik.recipe.tag.TagActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagFragment extends RootFragment implements View.OnClickListener, View.OnTouchListener {

    private CreateRecipeActivity activity;
    private TextView timeTv;
    private boolean isEdit = false;
    /**
     * cookTime starts as "" and is updated by the picker, while oriCookTime keeps the loaded value
     * for comparison in saveTags.
     */
    private String oriCookTime, cookTime = "";
    private EditText remarkEt;
    private TextView remarkNumberTv;
    private TagGroup mTagGroup;
    private String oriTip;
    private List<ConfigModel.ConfigInfo.CookTimeBean> times = new ArrayList<>();
    /**
     * Display names taken from times in the same order, so index i of both lists is the same
     * option.
     */
    private List<String> shows = new ArrayList<>();
    public static final int REQUEST_TAG = 400;
    /**
     * selectedTags is the current selection and oriTags a snapshot of the loaded one; initView
     * fills both with the same TagItem objects.
     */
    List<TagItem> selectedTags = new ArrayList<>();
    List<TagItem> oriTags = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        this.activity = (CreateRecipeActivity) activity;
        super.onAttach(activity);
        // The callback under key 4 is empty, so later data changes from the activity do not
        // refresh this screen after the first load.
        this.activity.setOnDataChangerListener(4, new CreateRecipeActivity.OnDataChangeListener() {
            @Override
            public void onDataChange(CreateModel.CreateResponse createResponse) {

            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mContentView.setOnTouchListener(this);
        mTagGroup = (TagGroup) mContentView.findViewById(R.id.tag_group);
        timeTv = (TextView) mContentView.findViewById(R.id.tag_time);
        remarkEt = (EditText) mContentView.findViewById(R.id.tag_remark);
        remarkNumberTv = (TextView) mContentView.findViewById(R.id.tag_remark_et_number);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        times = ((RecipeApplication) AppHolder.get()).getConfig().getCookTime();
        for (ConfigModel.ConfigInfo.CookTimeBean bean : times) {
            shows.add(bean.getName());
        }
        initView(activity.getmData());
    }

    private void initView(CreateModel.CreateResponse mCreateData) {
        // With no response the fields keep their defaults and oriCookTime and oriTip stay null.
        if (mCreateData == null)
            return;
        if (mCreateData.getTips() != null) {
            remarkEt.setText(mCreateData.getTips());
        }
        cookTime = mCreateData.getCookTime();
        if (cookTime != null) {
            // The loop does not stop at the first hit, so when several options share an id the
            // last one's name is shown.
            for (ConfigModel.ConfigInfo.CookTimeBean bean : times) {
                if (cookTime.equals(bean.getId())) {
                    timeTv.setText(bean.getName());
                }
            }
        }
        List<TagUpBean> itemList = mCreateData.getTags();
        // A response without tags leaves both tag lists as they were.
        if (itemList != null) {
            selectedTags.clear();
            oriTags.clear();
            for (TagUpBean bean : itemList) {
                TagItem item = new TagItem();
                item.setId(bean.getCid());
                item.setName(bean.getCname());
                selectedTags.add(item);
                oriTags.add(item);
            }
        }
        if (selectedTags.size() > 0) {
            List<String> show = new ArrayList<>();
            for (TagItem item : selectedTags) {
                show.add(item.getName());
            }
            mTagGroup.setTags(show);
        }
        // Missing values are stored as "", so saveTags compares against an empty string instead of
        // null.
        oriCookTime = cookTime;
        oriTip = mCreateData.getTips();
        if (oriCookTime == null)
            oriCookTime = "";
        if (oriTip == null)
            oriTip = "";
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mContentView.findViewById(R.id.tag_time_Layout).setOnClickListener(this);
        mContentView.findViewById(R.id.tag_names_layout).setOnClickListener(this);
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = remarkEt.getText().toString().length();
                // The counter only shows the current length, for example "12/500" for 12
                // characters; no limit is applied here.
                remarkNumberTv.setText(length + "/500");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_names_layout:
                // The current selection is handed to the tag screen so it opens with those tags;
                // the result comes back under REQUEST_TAG.
                TagActivity.show(getActivity(), selectedTags, 5, REQUEST_TAG);
                break;
            case R.id.tag_time_Layout:
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is an index into shows, which has the same order as times, so
                        // it selects the matching id and name.
                        timeTv.setText(times.get(options1).getName());
                        cookTime = times.get(options1).getId();
                    }
                }).build();
                pvOptions.setPicker(shows);
                pvOptions.show();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAG:
                    // The previous selection is replaced by the picker result, and the tag group
                    // shows it, even when it is empty.
                    if (selectedTags == null) {
                        selectedTags = new ArrayList<>();
                    } else {
                        selectedTags.clear();
                    }
                    selectedTags.addAll(TagActivity.getResult(data, resultCode));
                    if (selectedTags != null) {
                        List<String> show = new ArrayList<>();
                        for (TagItem item : selectedTags) {

                            show.add(item.getName());
                        }
                        mTagGroup.setTags(show);
                    }
                    break;
            }

        }

    }

    public HashMap<String, String> saveTags() {

        boolean isChage = false;
        HashMap<String, String> params = new HashMap<>();
        // When the selection is empty no "tags" parameter is built, so clearing every tag is not
        // reported by this block.
        if (selectedTags != null && selectedTags.size() > 0) {
            // Example: original [A, B] and selected [A] differ in size, so they count as a change.
            // Selected [A, C] has the same size, and the loop finds that C is missing. contains
            // depends on TagItem's equals.
            isChage = selectedTags.size() != oriTags.size();
            for (TagItem item : selectedTags) {
                // A selected tag missing from oriTags, or a different tag count, counts as a change.
                if (!oriTags.contains(item)) {
                    isChage = true;
                    break;
                }
            }
            if (isChage && selectedTags.size() > 0) {
                List<TagUpBean> tagUpBeans = new ArrayList<>();
                for (TagItem item : selectedTags) {
                    TagUpBean mTagUpBean = new TagUpBean();
                    mTagUpBean.setCid(item.getId());
                    mTagUpBean.setCname(item.getName());
                    tagUpBeans.add(mTagUpBean);
                }
                params.put("tags", JsonUtil.objectToJsonString(tagUpBeans, new TypeToken<List<TagUpBean>>() {
                }.getType()));

            }
        }

        // An empty cook time is never sent, even if it differs from the original; an emptied tip
        // is sent, so the old tip is cleared.
        if (!TextUtils.isEmpty(cookTime) && !cookTime.equals(oriCookTime)) {
            isChage = true;
            params.put("cookTime", cookTime);
        }

        // The tip is compared as plain text, so even a change in whitespace counts as an edit.
        String newTip = remarkEt.getText().toString();
        if (!newTip.equals(oriTip)) {
            isChage = true;
            params.put("tips", newTip);

        }
        // null means nothing changed; otherwise the map holds only the changed fields.
        return isChage ? params : null;
    }

    /**
     * Consumes every touch on the root view, so touches do not pass through to whatever lies
     * beneath this fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
