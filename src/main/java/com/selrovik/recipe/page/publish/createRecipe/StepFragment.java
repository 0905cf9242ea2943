/*
 * Shows and manages the cooking steps of a recipe being created inside CreateRecipeActivity. Step
 * data comes from the activity's CreateResponse and is turned into StepBean entries in one shared
 * list. That list feeds the StepAdapter, the step-count header and the activity's save flag. New
 * steps start in the photo picker: each picked photo is uploaded, and when the last upload
 * succeeds the collected photo URLs go to StepModel.save, after which activity.getData() is
 * called. Editing one step or batch-editing all of them uses startActivityForResult, and the
 * returned beans are written back into the list.
 */
package com.selrovik.recipe.page.publish.createRecipe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selrovik.api.ApiRawCallback;
import com.selrovik.common.AppHolder;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.publish.createRecipe.adapter.StepAdapter;
import com.selrovik.recipe.page.publish.createRecipe.activity.BatchEditStepActivity;
import com.selrovik.recipe.page.publish.createRecipe.bean.StepBean;
import com.selrovik.recipe.page.publish.model.ConfigModel;
import com.selrovik.recipe.page.publish.model.CreateModel;
import com.selrovik.recipe.page.publish.model.StepModel;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.upload.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StepFragment extends RootFragment implements View.OnClickListener {
    /**
     * Request code for the batch-edit screen; onClick starts that request from the host activity
     * rather than from this fragment.
     */
    public static final int REQUEST_STEP_MANGE = 300;
    public static final int IMAGE_PICKER = 301;
    private CreateRecipeActivity activity;
    /**
     * Steps on screen; the adapter gets this same instance, and a batch-edit result replaces it
     * with a new list that is then passed to the adapter again.
     */
    private ArrayList<StepBean> list = new ArrayList<>();
    private StepAdapter adapter;
    private TextView foodNumebrTv;
    private RecyclerView foodRecycler;
    ProgressDialog dialog;
    private StepModel model;
    /**
     * Step-time options from the app config, used to turn each step's cost id into the display
     * name in cost_cn; loaded again in onCreateContentView.
     */
    private List<ConfigModel.ConfigInfo.StepTimeBean> times = new ArrayList<>();

    private int upImageUnmber = 0;//上传图片的张数
    /**
     * One StepBean per successful upload, holding only the returned photo URL; cleared when a new
     * batch of photos is picked.
     */
    private ArrayList<StepBean> upStepImags = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        // The cast means the host must be a CreateRecipeActivity, otherwise attaching throws
        // ClassCastException.
        this.activity = (CreateRecipeActivity) activity;
        super.onAttach(activity);
        // Registers under key 3, so every CreateResponse the activity passes to this listener
        // rebuilds the step list.
        this.activity.setOnDataChangerListener(3, new CreateRecipeActivity.OnDataChangeListener() {
            @Override
            public void onDataChange(CreateModel.CreateResponse createResponse) {
                initListView(createResponse);

            }
        });
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        initListView(activity.getmData());
    }

    /**
     * A null response only turns saving off, and a response with null steps leaves the current
     * list and header unchanged; otherwise the list is rebuilt from scratch.
     */
    private void initListView(CreateModel.CreateResponse mCreateData) {

        if (mCreateData == null) {
            activity.setSaveSelect(false);
        } else {
            List<CreateModel.CreateResponse.Step> steps = mCreateData.getSteps();
            if (steps != null) {
                list.clear();
                for (CreateModel.CreateResponse.Step step : steps) {
                    StepBean mStepBean = new StepBean();
                    mStepBean.setStepId(step.getId());
                    mStepBean.setPhotoUrl(step.getPhotoUrl());
                    mStepBean.setTips(step.getTips());
                    mStepBean.setIntro(step.getIntro());
                    mStepBean.setCost(step.getCost());
                    // Linear search by id; when no option matches, cost_cn stays unset and only
                    // the raw cost is kept.
                    for (ConfigModel.ConfigInfo.StepTimeBean timeBean : times) {
                        if (timeBean.getId().equals(step.getCost())) {
                            mStepBean.setCost_cn(timeBean.getName());
                            break;
                        }
                    }
                    list.add(mStepBean);
                }
                // The adapter is null until onFindViews has run, so data that arrives earlier is
                // only stored in the list.
                if (adapter != null) {
                    adapter.setData(list);
                }
                if (list != null && list.size() > 0) {
                    foodNumebrTv.setText("全部步骤 (" + list.size() + ")");
                } else {
                    foodNumebrTv.setText("全部步骤");
                }

                // Saving is enabled only when at least one step exists.
                if (list.size() > 0) {
                    activity.setSaveSelect(true);
                } else {
                    activity.setSaveSelect(false);
                }
            }

        }
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The step-time options are read before the layout is inflated.
        times = ((RecipeApplication) AppHolder.get()).getConfig().getStepTime();
        return inflater.inflate(R.layout.fragment_step, container, false);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            CreateRecipeActivity.closeSoftInput(getActivity());
        }
        // Runs on every return to the foreground, so the save flag is brought back in line with
        // the current list.
        if (list != null && list.size() > 0)
            activity.setSaveSelect(true);
        else
            activity.setSaveSelect(false);

    }

    @Override
    protected void onInit() {
        super.onInit();
        dialog = new ProgressDialog(getActivity());
        model = new StepModel();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        foodNumebrTv = (TextView) mContentView.findViewById(R.id.food_numebr);
        foodRecycler = (RecyclerView) mContentView.findViewById(R.id.food_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setStackFromEnd(false);
        mLayoutManager.setReverseLayout(false);
        foodRecycler.setLayoutManager(mLayoutManager);
        if (list == null)
            list = new ArrayList<StepBean>();
        // The adapter and the fragment share this list, so changes made here through list.set are
        // what the adapter's setData receives.
        adapter = new StepAdapter(getActivity(), list);
        foodRecycler.setAdapter(adapter);

    }

    private void selectPhoto() {
        // Allows up to 9 photos; the picked paths come back in onActivityResult under
        // IMAGE_PICKER.
        PhotoChooseActivity.PhotoOptions mPhotoOptions = PhotoChooseActivity.options().setSize(-1, -1).setMaxCount(9).setRequestCode(100);
        Intent mIntent = new Intent(getActivity(), PhotoChooseActivity.class);
        mIntent.putExtras(PhotoChooseActivity.buildBundleByOptions(mPhotoOptions));
        startActivityForResult(mIntent, IMAGE_PICKER);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mContentView.findViewById(R.id.food_manger).setOnClickListener(this);
        adapter.setOnStepClickListener(addClickListener);

    }

    StepAdapter.OnStepClickListener addClickListener = new StepAdapter.OnStepClickListener() {
        @Override
        public void onClick(int position, int type) {
            // type 1 picks new step photos, any other type edits the clicked step
            if (type == 1) {
                selectPhoto();
            } else {
                StepBean mStepBean = list.get(position);
                Intent intent = new Intent(getActivity(), EditStepActivity.class);
                intent.putExtra("StepBean", mStepBean);
                intent.putExtra("positon", position);
                intent.putExtra("rid", activity.getRid());
                // Progress label for the edit screen; for example, the second step of four gives "
                // (2/4)".
                intent.putExtra("mstep", " (" + (position + 1) + "/" + list.size() + ")");
                // Request code 11; the edit screen must also answer with result code 11 for the
                // change to be applied below.
                startActivityForResult(intent, 11);

            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.food_manger:
                Intent mIntent = new Intent(getActivity(), BatchEditStepActivity.class);
                // The whole step list goes to the batch screen, and its result under the same
                // "datalist" key replaces the list.
                mIntent.putExtra("datalist", list);
                mIntent.putExtra("rid", activity.getRid());
                getActivity().startActivityForResult(mIntent, REQUEST_STEP_MANGE);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICKER) {
            // This local list hides the field; it holds the picked photo paths, not steps.
            ArrayList<String> list = PhotoChooseActivity.getResult(data, resultCode);
            // The counter is set to the full count before any upload starts, so it can reach zero
            // only after each photo has succeeded once.
            upImageUnmber = list.size();
            upStepImags.clear();
            for (String mPhoto : list) {
                uploadImage(mPhoto);
            }

        } else if (requestCode == 11 && resultCode == 11) {
            if (data != null) {

                StepBean bean = data.getParcelableExtra("StepBean");
                int positon = data.getIntExtra("positon", 0);
                // A position missing from the reply defaults to 0, and a position past the end is
                // ignored instead of growing the list.
                if (positon < list.size()) {
                    list.set(positon, bean);
                    adapter.setData(list);
                }

                if (list != null && list.size() > 0) {
                    foodNumebrTv.setText("全部步骤 (" + list.size() + ")");
                } else {
                    foodNumebrTv.setText("全部步骤");
                }
            }

        } else if (requestCode == REQUEST_STEP_MANGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Replaces the field with the batch result, so the list the adapter held before is
                // no longer the one this fragment edits.
                list = data.getParcelableArrayListExtra("datalist");
                if (list != null && list.size() > 0) {
                    foodNumebrTv.setText("全部步骤 (" + list.size() + ")");
                } else {
                    foodNumebrTv.setText("全部步骤");
                }
                // Asks the activity to fetch its data again after the batch edit.
                activity.getData();
                adapter.setData(list);
            }
        }

    }

    /**
     * Each photo gets its own upload call, and the shared dialog is shown again for each one.
     */
    private void uploadImage(String mPhoto) {
        dialog.show();
        UploadUtil.upload(mPhoto, new UploadUtil.UploadCallback() {
            @Override
            public void onProgress(File file, final int progress) {
                // Callbacks are posted to the UI thread and skipped once the fragment is detached,
                // because getActivity() is needed to run them.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMessage("上传图片中...");
                        }
                    });
                }

            }

            @Override
            public void onSuccess(File file, final UploadUtil.UploadData data) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMessage("");
                            dialog.dismiss();
                            StepBean mStepBean = new StepBean();
                            mStepBean.setPhotoUrl(data.getUrl());
                            upStepImags.add(mStepBean);
                            // Example: three photos set the counter to 3, and only the third
                            // success sends all three beans to createStep. A failed upload does
                            // not decrement the counter, so createStep is not called for that
                            // batch.
                            upImageUnmber--;
                            if (upImageUnmber <= 0) {
                                // The collected beans are serialized as a JSON array and sent as
                                // the "steps" parameter.
                                String stepjson = JsonUtil.objectToJsonString(upStepImags, new TypeToken<ArrayList<StepBean>>() {
                                }.getType());
                                createStep(stepjson);
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(File file, final String error) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMessage("");
                            dialog.dismiss();
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });

    }


    private void createStep(String steps) {
        HashMap<String, String> params = new HashMap<>();
        // The recipe id is sent as a string next to the JSON steps.
        params.put("rid", activity.getRid() + "");
        params.put("steps", steps);
        model.save(params, new ApiRawCallback() {
            @Override
            public void onResponse(String response, boolean bool) {
                if (response != null) {
                    try {
                        StepModel.CreateStep step = JsonUtil.jsonStringToObject(response, StepModel.CreateStep.class);
                        // Success needs a parsed reply, error code 0 and non-null data; the
                        // activity reloads only when that data holds at least one entry.
                        if (step != null && step.getE().getCode() == 0 && step.getData() != null) {
                            activity.setSaveSelect(true);
                            if (step.getData() != null && step.getData().size() > 0) {
                                activity.getData();
                            }
                        } else {
                            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or reading the reply, such as a reply
                        // without an error object, is shown as a save failure.
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null response is reported as a network error.
                    Toast.makeText(getActivity(), "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The progress dialog is dismissed before the view goes away, so it is not left open on a
        // window that is being torn down.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * True only when the list holds at least one step.
     */
    public boolean canNext() {
        return list != null && list.size() > 0;
    }

}
