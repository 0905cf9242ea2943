/*
 * Edits the recipe's title, brief and cover picture and builds what saves that step. Fields are
 * filled from the host activity's response when views are initialised and through a change
 * listener registered under key 1. Text watchers update character counters and the host's shared
 * save flag as the user types. A picked photo is held locally until getMyPageInfo runs. With a new
 * picture it uploads the photo, passes the cover URL and texts to activity.toCreate
 * asynchronously, and returns null. Otherwise it returns a map of the text fields with stage "1"
 * when they differ from the response, or null when nothing changed or saving is off.
 */
package com.selrovik.recipe.page.publish.createRecipe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.publish.model.CreateModel;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.upload.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class RecipeInfoFragment extends RootFragment {

    private EditText nameEt;
    private EditText remarkEt;
    /**
     * Cached by the text watchers for handleSaveBtn; these stay 0 until the first text change.
     */
    private int nameLength = 0;
    private int remarkLength = 0;
    private TextView nameNumberTv;
    private TextView remarkNumberTv;
    private CreateRecipeActivity activity;
    private ImageView picIv;
    /**
     * Local path of the chosen photo; null until a photo is picked, and it is kept after a
     * successful upload.
     */
    private String picPath;
    /**
     * True from a successful pick until the upload succeeds, which separates a new local picture
     * from the server cover that is already set.
     */
    private boolean isaddPic;

    @Override
    public void onAttach(Activity activity) {
        this.activity = (CreateRecipeActivity) activity;
        super.onAttach(activity);
        // Key 1 routes later activity data refreshes into upDataView.
        this.activity.setOnDataChangerListener(1, new CreateRecipeActivity.OnDataChangeListener() {
            @Override
            public void onDataChange(CreateModel.CreateResponse mdata) {
                upDataView(mdata);
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frgment_recipeinfo, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        nameEt = (EditText) mContentView.findViewById(R.id.info_et_name);
        remarkEt = (EditText) mContentView.findViewById(R.id.info_et_remark);
        nameNumberTv = (TextView) mContentView.findViewById(R.id.info_name_et_number);
        remarkNumberTv = (TextView) mContentView.findViewById(R.id.info_remark_et_number);
        picIv = (ImageView) mContentView.findViewById(R.id.info_pic);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        upDataView(activity.getmData());
    }

    /**
     * Setting the texts also runs the text watchers once they are bound. The flag is then
     * recomputed and is off only when there is no cover and both fields are empty. Example: a
     * response with an empty title, an empty brief and a null cover first sets the flag true, then
     * false.
     */
    public void upDataView(CreateModel.CreateResponse mdata) {
        if (mdata != null) {
            nameEt.setText(mdata.getTitle());
            remarkEt.setText(mdata.getBrief());
            if (mdata.getCover() != null) {
                // Only the server cover is displayed; picPath and isaddPic are untouched, so this
                // picture is never uploaded again.
                ImageLoaderUtilV2.instance.setImagePerformance(picIv, R.drawable.default_big, mdata.getCover(), false);
            }
            activity.setSaveSelect(true);
        }
        String mNameText = nameEt.getText().toString();
        String mRemarkText = remarkEt.getText().toString();
        if ((null == mdata || mdata.getCover() == null) && mNameText.equals("") && mRemarkText.equals("")) {
            activity.setSaveSelect(false);
        } else {
            activity.setSaveSelect(true);
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mContentView.findViewById(R.id.info_pic_name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhoto();
            }
        });
        picIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhoto();
            }
        });
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The "/20" and "/2000" suffixes are display only; nothing here trims the text.
                nameLength = nameEt.getText().toString().length();
                nameNumberTv.setText(nameLength + "/20");
                handleSaveBtn();
            }
        });

        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remarkLength = remarkEt.getText().toString().length();
                remarkNumberTv.setText(remarkLength + "/2000");
                handleSaveBtn();
            }
        });
    }

    /**
     * One photo at full quality. Request code 10001 must match the check in onActivityResult.
     */
    private void selectPhoto() {
        PhotoChooseActivity.PhotoOptions options = PhotoChooseActivity.options()
                .setSize(-1, -1)
                .setMaxCount(1)
                .setQuality(100);
        Intent intent = new Intent(getActivity(), PhotoChooseActivity.class);
        intent.putExtras(PhotoChooseActivity.buildBundleByOptions(options));
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isaddPic and the save flag are set before the result is read. get(0) assumes at least
        // one path is returned.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            isaddPic = true;
            handleSaveBtn();
            List selected = PhotoChooseActivity.getResult(data, resultCode);
            picPath = (String) selected.get(0);
            ImageLoaderUtilV2.instance.setImagePerformance(picIv, R.drawable.default_big, picPath, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String mNameText = nameEt.getText().toString();
        String mRemarkText = remarkEt.getText().toString();
        // Only raises the flag and never lowers it, unlike handleSaveBtn.
        if (picPath != null || !mNameText.equals("") || !mRemarkText.equals("")) {
            activity.setSaveSelect(true);
        }
    }

    /**
     * True only for a picked photo that has not yet been uploaded.
     */
    public boolean isAddPic() {
        return isaddPic && picPath != null;
    }

    /**
     * Example: with the response holding "Soup" and an empty brief, unchanged fields return null.
     * Changing the title to "Soup2" returns {title=Soup2, stage=1}. Empty fields are left out, so
     * clearing a field sends no key for it.
     */
    public HashMap<String, String> getMyPageInfo(final ProgressDialog dialog) {
        HashMap<String, String> postData = null;
        String nameText = nameEt.getText().toString();
        String remarkText = remarkEt.getText().toString();
        // With no new picture and saving off, nothing is sent and null is returned.
        if (!isaddPic && !activity.saveIsSelect()) {
            isaddPic = false;
        } else {
            if (isaddPic && picPath != null) {
                uploadImage(dialog);
            } else {
                CreateModel.CreateResponse mdata = activity.getmData();
                // A null title or brief in the response never equals the text, so it always counts
                // as a change.
                if (mdata == null || !(nameText.equals(mdata.getTitle()) && remarkText.equals(mdata.getBrief()))) {
                    postData = new HashMap<String, String>();
                    if (!nameText.equals("")) {
                        postData.put("title", nameText);
                    }
                    if (!remarkText.equals("")) {
                        postData.put("brief", remarkText);
                    }
                    postData.put("stage", "1");
                }
            }
        }
        return postData;
    }

    private void handleSaveBtn() {
        boolean isSave = activity.saveIsSelect();
        // Uses the cached lengths and isaddPic, and writes only when the flag has to flip.
        if (isaddPic || remarkLength != 0 || nameLength != 0) {
            if (!isSave) {
                activity.setSaveSelect(true);
            }
        } else {
            if (isSave) {
                activity.setSaveSelect(false);
            }
        }
    }

    /**
     * Upload callbacks post their work to the UI thread, and each is dropped when the fragment is
     * no longer added.
     */
    public void uploadImage(final ProgressDialog dialog) {
        dialog.show();
        UploadUtil.upload(picPath, new UploadUtil.UploadCallback() {
            @Override
            public void onProgress(File file, int progress) {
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
            public void onSuccess(File file, final UploadUtil.UploadData uploadData) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMessage("");
                            // Cleared so the next save does not upload again. Title and brief are
                            // read now, at success time, not when the upload started.
                            isaddPic = false;
                            HashMap<String, String> params = new HashMap<>();
                            params.put("cover", uploadData.getUrl());
                            params.put("stage", "1");
                            String mNameText = nameEt.getText().toString();
                            String mRemarkText = remarkEt.getText().toString();
                            if (!mNameText.equals("")) {
                                params.put("title", mNameText);
                            }
                            if (!mRemarkText.equals("")) {
                                params.put("brief", mRemarkText);
                            }
                            activity.toCreate(params);
                        }
                    });
                }
            }

            @Override
            public void onFailure(File file, final String message) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isaddPic stays true on failure, so the next getMyPageInfo tries the
                            // upload again.
                            dialog.setMessage("");
                            dialog.dismiss();
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
