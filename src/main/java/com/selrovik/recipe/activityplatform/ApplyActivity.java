/*
 * Loads one campaign's details using the campaign and store ids from the intent, binds them into
 * the card layout, and sets up the apply button from them. The button is enabled only when the
 * campaign has not finished and the user has not yet applied. A tap sends an apply request with
 * the same ids and disables the button until the answer comes back. Success shows the applied
 * state, while an error or a cancellation enables the button again.
 */
package com.selrovik.recipe.activityplatform;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.ActivityInfoData;
import com.selrovik.recipe.widget.ActivityPlatformItemLayout;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A campaign of the list ("Activity_Id", "Activity_Name"; "StoreId" of the store it is for): its
 * cover, dates, how many joined and its state, and applying for it until it has finished.
 */
public class ApplyActivity extends BaseActivity {
    private Button mApplyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("Activity_Name"));
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // onBindListener dereferences mApplyButton, so this lookup has to run before it.
        mApplyButton = (Button) findViewById(R.id.apply_button);
        simpleRequest(AppConfig.getActivityInfoUrl(), params(), new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                // Any status other than 200 shows the server's "errormsg" and leaves the button as
                // it is.
                if (status != 200) {
                    showToastNotRepeat(result.optString("errormsg"));
                    return;
                }
                ActivityInfoData info = JsonUtil.jsonStringToObject(result.toString(), ActivityInfoData.class);
                ((ActivityPlatformItemLayout) findViewById(R.id.apply_card)).bind(info, false, info.Status == 2 ? 3 : 2);
                showApplied(info.Status == 2, info.Applied == 1);
            }
        });
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ActivityId", getIntent().getStringExtra("Activity_Id"));
        params.put("StoreId", getIntent().getStringExtra("StoreId"));
        return params;
    }

    private void showApplied(boolean finished, boolean applied) {
        mApplyButton.setVisibility(View.VISIBLE);
        // Example: neither finished nor applied enables the "apply" text. A finished campaign
        // shows the finished text even when the user has applied, because that case is tested
        // first.
        mApplyButton.setEnabled(!finished && !applied);
        mApplyButton.setText(finished ? R.string.activity_state_finished : applied ? R.string.activity_applied : R.string.activity_apply);
    }

    private void apply() {
        // Disabled before the request so a second tap cannot send another one while this request
        // runs.
        mApplyButton.setEnabled(false);
        commitChange(AppConfig.getActivityApplyUrl(), params(), new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    mApplyButton.setEnabled(true);
                    showToastNotRepeat(result.optString("errormsg"));
                    return;
                }
                // Success is shown as applied and not finished, without reloading the campaign.
                showApplied(false, true);
            }

            @Override
            public void onCancelled(JSONObject result, int status) {
                // A cancelled request leaves nothing applied, so the button is enabled again for
                // another try.
                mApplyButton.setEnabled(true);
            }
        });
    }
}
