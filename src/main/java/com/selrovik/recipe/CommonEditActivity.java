/*
 * Full-screen text editor that is opened for a result and saves the text to the server. start
 * launches it with request code 289, onInit reads id, title, hint, maximum length and initial
 * content from the extras, and onInitViewData uses those fields on the views bound in onFindViews.
 * Save sends the trimmed text with the id to HopRequestApi.saveEditContent. On success the
 * activity returns the same trimmed text under "content" with RESULT_OK and finishes; on failure
 * it stays open so the user can retry.
 */
package com.selrovik.recipe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.comment.CommentInputHelper;
import com.selrovik.recipe.page.ActionSheetDialog;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.page.TextChangeListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonEditActivity extends BaseActivity {
    @BindView(R.id.back)
    FrameLayout back;

    @BindView(R.id.tvTitleBarName)
    TextView tvTitleBarName;

    @BindView(R.id.save)
    FrameLayout save;

    @BindView(R.id.etInput)
    EditText etInput;

    @BindView(R.id.tvCountIndex)
    TextView tvCountIndex;

    @BindView(R.id.tvSave)
    TextView tvSave;

    @BindView(R.id.input_frame)
    View mInputFrame;

    /**
     * Sent as the "id" request parameter; stays null when the extras do not carry it.
     */
    private String mId;
    private String mHint = "编辑信息";
    private String mTitle = "编辑";
    /**
     * Used both as the LengthFilter cap and as the denominator of the counter; 500 applies when no
     * "count" extra is given.
     */
    private int mMaxCount = 500;
    private String mContent = "";

    /**
     * Main-looper handler used only to defer the keyboard request until after view setup has
     * returned.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static void start(Activity activity, Bundle bundle) {
        // The caller gets the edited text back in its onActivityResult under request code 289.
        IntentUtil.redirectForResult(activity, CommonEditActivity.class, false, bundle, 289);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit);
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its declared default.
        if(bundle != null){
            mId = bundle.getString("id");
            mTitle = bundle.getString("title", "编辑");
            mHint = bundle.getString("hint", "编辑信息");
            mMaxCount = bundle.getInt("count", 500);
            mContent = bundle.getString("content", "");
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        Utility.hideInputMethod(this);
        super.onDestroy();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        tvTitleBarName.setText(mTitle);

        // The filter also applies to the setText call below, so initial content longer than
        // mMaxCount is cut to mMaxCount characters.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCount)});
        // The listener is attached before setText so the initial content immediately drives the
        // counter and the enabled state of save.
        etInput.addTextChangedListener(new TextChangeListener(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter, save state and emptiness check all follow the trimmed text, so
                // whitespace-only input such as "  " shows a count of 0 and keeps save disabled.
                String value = s.toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    tvCountIndex.setText(String.format(getString(R.string.count_indicator), value.length(), mMaxCount));
                    save.setEnabled(true);
                    tvSave.setTextColor(getResources().getColor(R.color.text_color_main));
                } else {
                    tvCountIndex.setText(String.format(getString(R.string.count_indicator), 0, mMaxCount));
                    save.setEnabled(false);
                    tvSave.setTextColor(Color.parseColor("#999999"));
                }
            }
        });

        etInput.setHint(mHint);
        etInput.setText(CommentInputHelper.getInstance().formatText(etInput, mContent));
        // Puts the cursor at the end, clamped to the cap; with a 120-character text and a cap of
        // 500 it lands at 120.
        etInput.setSelection(etInput.length() < mMaxCount ? etInput.length(): mMaxCount);
        // Posting runs the keyboard request as a later main-thread message, after this setup
        // method has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Utility.showInputMethod(CommonEditActivity.this, etInput);
            }
        });
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing so it does not linger over the previous
                // screen.
                Utility.hideInputMethod(CommonEditActivity.this);
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<String, String>();
                // The trimmed text travels under "tips"; saveContent then adds "postFrom" and "id"
                // to the same map.
                params.put("tips", etInput.getText().toString().trim());
                saveContent(params);
            }
        });

        mInputFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input frame opens ActionSheetDialog on etInput; confirming only
                // dismisses the dialog.
                ActionSheetDialog.show(CommonEditActivity.this, etInput, new ActionSheetDialog.IInputDialogCallback() {
                    @Override
                    public void onConfirm(String message, DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void onInputChanged(String message, boolean showSave, DialogInterface dialogInterface) {

                    }
                });
            }
        });
    }

    private void saveContent(Map<String, String> params){

        // A null map is replaced so the fixed parameters can still be added; a non-null map from
        // the caller is modified in place.
        if(params == null)
            params = new HashMap<String, String>();
        params.put("postFrom", "1");
        params.put("id", mId);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The non-cancelable dialog and the disabled save button block repeat submissions while
        // the request runs; each callback re-enables save and dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setMessage("正在保存...");
        save.setEnabled(false);
        HopRequestApi.saveEditContent(this, params, new HopRequestApi.ApiCallback(){
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                save.setEnabled(true);
                progressDialog.dismiss();
                showToastNotRepeat("保存成功", Toast.LENGTH_LONG);
                Intent intent = new Intent();
                // The result is read and trimmed again from the field, so it matches the "tips"
                // value that was sent.
                intent.putExtra("content", etInput.getText().toString().trim());
                CommonEditActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(int state, String msg) {
                // The server message is shown as the toast text and the screen stays open, so the
                // user can edit and save again.
                super.onFailed(state, msg);
                save.setEnabled(true);
                progressDialog.dismiss();
                showToastNotRepeat(msg, Toast.LENGTH_LONG);
            }
        });
    }
}
