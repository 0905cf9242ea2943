/*
 * Binds a third-party login to the phone number passed in the fragment arguments by confirming an
 * SMS code. The third-party credentials come from the same arguments. The resend countdown starts
 * in onInit, again in onFindViews and after each successful getCode. Each start restarts the
 * 60-second window during which the resend button stays disabled. getCode treats status 210 on its
 * own: it offers a dialog that opens LoginActivity. bingMobileAccount sends the 5-character code
 * and the credentials, and on status 200 stores the login data, marks the user logged in and
 * finishes the host with RESULT_OK. onDestroy cancels the timer.
 */
package com.selrovik.recipe.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.FormValidationUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RegGuideActivity;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.FixLoginDataUtil;
import com.selrovik.recipe.util.ParseJsonDataUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ThreePartMobileBindFragment extends RootFragment implements View.OnClickListener {
    /**
     * Set only from the "phone" argument; getCode calls equals on it, so that argument must be
     * present.
     */
    private String mPhoneNum;
    private EditText mMobileVerifyCodeEt;
    private TextView mRefreshCodeBtn;
    private TextView mPhoneNumHint;
    private Button mDoneBtn;

    /**
     * Copied from the arguments and forwarded unchanged in the bind request.
     */
    private String mToken;
    private String mRefreshToken;
    private String mSiteId;
    private String mOpenId;
    private String mSecret;
    private String mSmsCode;
    /**
     * Shown while an SMS request runs and dismissed when its success callback arrives.
     */
    protected ProgressDialog mRegDialog;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        mContentView = inflater.inflate(R.layout.fragment_mobile_bind, group, false);
        return mContentView;
    }


    @Override
    protected void onInit() {
        Bundle bundle = getArguments();
        if(bundle != null){
            mPhoneNum = bundle.getString("phone");
            mToken = bundle.getString("token");
            mRefreshToken = bundle.getString("refreshToken");
            mSiteId = bundle.getString("siteid");
            mOpenId = bundle.getString("openid");
            mSecret = bundle.getString("secret");
        }
        // onTick uses mRefreshCodeBtn, which is assigned in onFindViews, so the views must be
        // found before the first tick arrives.
        mCountDownTimer.start();
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        mPhoneNumHint = (TextView) mContentView.findViewById(R.id.code_input_hint_tv);
        mMobileVerifyCodeEt  = (EditText) mContentView.findViewById(R.id.sms);
        mRefreshCodeBtn = (TextView) mContentView.findViewById(R.id.get_sms);
        mDoneBtn = (Button) mContentView.findViewById(R.id.done_btn);
        // Starting the running timer again resets it, so the 60 seconds count from this call.
        mCountDownTimer.start();
        super.onFindViews();

    }

    @Override
    protected void onInitViewData() {
        // The hint shows the phone number the code was sent to.
        mPhoneNumHint.setText(getString(R.string.phone_reg_hint, mPhoneNum));
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        mRefreshCodeBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        super.onBindListener();
    }
    private void getCode() {
        final Context context = getActivity();
        if (context != null) {
            // The number comes only from the arguments, so these checks guard the argument, not
            // user input.
            if (mPhoneNum.equals("")) {
                Toast.makeText(context, R.string.hint_input_phone, Toast.LENGTH_SHORT).show();
            } else if (FormValidationUtil.vPhone(mPhoneNum) == FormValidationUtil.ValidateMsg.PHONE_NUM_ERROR) {
                Toast.makeText(context, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
            } else {
                // Indeterminate and cancelable: the user can close the dialog while the request
                // keeps running.
                mRegDialog = ProgressDialog.show(context, "", getString(R.string.get_sms_auth), true, true);
                String url = AppConfig.getSmsCodeUrl();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", mPhoneNum);
                TaskUtil.startTask(null, this, new HttpTask().setHttpRequestListener(
                        new HttpTask.HttpRequestListener() {

                            @Override
                            public void start() {
                            }

                            @Override
                            public void success(HttpJSONData data) {
                                // Dismissed first, so the dialog closes whatever status comes
                                // back.
                                mRegDialog.dismiss();
                                int status = data.getStatus();
                                JSONObject result = data.getResult();
                                // optString yields an empty string when "errormsg" is missing;
                                // both the 210 dialog and the fallback toast show this text.
                                String errormsg = result.optString("errormsg");
                                if (status == 200) {
                                    Toast.makeText(context, R.string.sms_is_sent_out, Toast.LENGTH_SHORT).show();
                                    mRefreshCodeBtn.setEnabled(false);
                                    mRefreshCodeBtn.setBackgroundResource(R.drawable.button);
                                    mRefreshCodeBtn.setTextColor(getResources().getColor(R.color.common_gray));
                                    // A successful resend restarts the full 60-second window.
                                    mCountDownTimer.start();
                                } else if(status == 210){
                                    // Status 210 gets a dialog with the server message and cancel
                                    // and go-to-login buttons instead of a toast.
                                    final DialogUtil.RecipeDialog dialog  = DialogUtil.createCommonDialog(context,errormsg, R.string.cancel, R.string.go_to_login);
                                    dialog.setOkClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // LoginActivity is started on top; this screen is not
                                            // finished here.
                                            context.startActivity(new Intent(context, LoginActivity.class));
                                        }
                                    });
                                    dialog.show();
                                }else {
                                    Toast.makeText(context, errormsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }), url, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_sms:
                getCode();
                break;
            case R.id.done_btn:
                bingMobileAccount();
                break;
        }
    }

    private void bingMobileAccount() {
        final RootActivity activity = (RootActivity) getActivity();
        // The trimmed code must be exactly 5 characters, for example "12345"; any other length
        // only shows the error.
        if (mMobileVerifyCodeEt.getText().toString().trim().length() != 5) {
            Toast.makeText(getActivity(), R.string.code_length_error, Toast.LENGTH_SHORT).show();
        }else{
            mSmsCode = mMobileVerifyCodeEt.getText().toString().trim();
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", mPhoneNum);
            params.put("code", mSmsCode);
            params.put("token", mToken);
            params.put("refreshToken", mRefreshToken);
            params.put("siteid", mSiteId);
            params.put("openid", mOpenId);
            params.put("secret", mSecret);
            activity.commitChange(AppConfig.getBindMobileUrl(), params, new RootActivity.ResultCallback() {
                @Override
                public void onResult(JSONObject json, int status) {
                    if (status == 200) {
                        // optBoolean yields false when "FirstLogin" is missing; when true, the
                        // guide activity opens before this screen finishes.
                        boolean isFirstLogin = json.optBoolean("FirstLogin");
                        if(isFirstLogin){
                            RegGuideActivity.showActivity(activity,true);
                        }
                        // Login data is saved and the status set before listeners are notified;
                        // then RESULT_OK is set and the activity finishes. Other statuses do
                        // nothing here.
                        ParseJsonDataUtil.parseLoginData(json, activity);
                        RecipeApplication.settings.setLoginStatus(true);
                        Toast.makeText(activity, R.string.login_success,Toast.LENGTH_SHORT).show();
                        LoginActivity.notifyLoginStatusChanged(activity);
                        activity.setResult(Activity.RESULT_OK);
                        FixLoginDataUtil.setFixStatus(activity, true);
                        activity.finish();
                    }
                }
                // A cancelled request leaves the screen unchanged.
                @Override
                public void onCancelled(JSONObject json, int status) {
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        // Stops ticks from writing to views after the fragment is destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms; each tick shows the whole seconds left, for
     * example 42800 / 1000 gives 42.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60*1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            // The button is disabled on every tick; colour and text change only while an activity
            // is attached.
            Activity context = getActivity();
            mRefreshCodeBtn.setEnabled(false);
            mRefreshCodeBtn.setBackgroundResource(R.drawable.button);
            if (context != null) {
                mRefreshCodeBtn.setTextColor(context.getResources().getColor(R.color.common_gray));
                String temptext = context.getString(
                        R.string.get_sms_again, millisUntilFinished / 1000);
                mRefreshCodeBtn.setText(temptext);
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again with its pressed background,
            // and its text turns white if still attached.
            Activity context = getActivity();
            mRefreshCodeBtn.setEnabled(true);
            mRefreshCodeBtn.setText(R.string.get_sms_again_enable);
            mRefreshCodeBtn.setBackgroundResource(
                    R.drawable.button_pressed);
            if (context != null) {
                mRefreshCodeBtn.setTextColor(context.getResources().getColor(R.color.common_white));
            }
        }
    };
}
