/*
 * Shows one step's text and picture for editing and, on save, sends that single step to the server
 * under the recipe's rid. On success it returns the edited StepBean and its "positon" with result
 * code 11, then closes. On failure it stays open and shows a toast.
 */
package com.selrovik.recipe.page.publish.createRecipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrovik.api.ApiRawCallback;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.createRecipe.bean.StepBean;
import com.selrovik.recipe.page.publish.model.StepModel;
import com.selrovik.third.ThirdRootActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits one step ("StepBean" at "positon" of recipe "rid") and saves it; gives it back with result
 * code 11.
 */
public class EditStepActivity extends ThirdRootActivity implements View.OnClickListener {
    private StepBean mStep;
    private EditText mIntro;
    private EditText mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_step_edit);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // The StepBean extra is required, since every later line reads mStep.
        mStep = getIntent().getParcelableExtra("StepBean");
        mIntro = (EditText) findViewById(R.id.edit_step_intro);
        mTips = (EditText) findViewById(R.id.edit_step_tips);
        ((TextView) findViewById(R.id.ab_title)).setText("编辑步骤" + getIntent().getStringExtra("mstep"));
        ((TextView) findViewById(R.id.ab_left_tv)).setText("取消");
        TextView save = (TextView) findViewById(R.id.ab_left_right);
        save.setText("保存");
        save.setVisibility(View.VISIBLE);
        mIntro.setText(mStep.getIntro());
        mTips.setText(mStep.getTips());
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) findViewById(R.id.step_image), R.drawable.default_big, mStep.getPhotoUrl(), false);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.ab_left_tv).setOnClickListener(this);
        findViewById(R.id.ab_left_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ab_left_tv) {
            finish();
            return;
        }
        // Only the two buttons have listeners, so any click other than cancel is save. The step is
        // changed before sending, so it holds the typed text even if the save fails.
        mStep.setIntro(mIntro.getText().toString());
        mStep.setTips(mTips.getText().toString());
        ArrayList<StepBean> steps = new ArrayList<>();
        steps.add(mStep);
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", getIntent().getStringExtra("rid"));
        // Sent as a JSON array with one element, the edited step, under the recipe's rid.
        params.put("steps", JsonUtil.objectToJsonString(steps, new TypeToken<ArrayList<StepBean>>() {
        }.getType()));
        new StepModel().save(params, new ApiRawCallback() {
            @Override
            public void onResponse(String result, boolean fromCache) {
                // "positon" is passed back as received, or 0 when it was absent, together with the
                // edited step.
                setResult(11, new Intent().putExtra("StepBean", mStep).putExtra("positon", getIntent().getIntExtra("positon", 0)));
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                // The failure's message is appended to the toast, and the screen stays open for
                // another try.
                showToast("保存失败" + message);
            }
        });
    }
}
