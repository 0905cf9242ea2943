/*
 * Completes a third-party login by registering a new account tied to a phone number that arrives
 * in the fragment arguments, along with the third-party token, refresh token, siteid, openid,
 * secret and nickname. A 60-second resend countdown starts in onInit and starts again after each
 * successful getCode. It keeps the resend button disabled and shows the seconds left. regByPhone
 * checks the SMS code, nickname and password. It then sends them with the stored credentials,
 * after prefixing the password with the current Unix seconds and passing it through RsaUtil. On
 * status 200 it stores the login data, marks the user as logged in and finishes the host activity
 * with RESULT_OK. onDestroy cancels the shared timer.
 */
package com.selrovik.recipe.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.FormValidationUtil;
import com.selrovik.common.util.RsaUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RegGuideActivity;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.util.FixLoginDataUtil;
import com.selrovik.recipe.util.ParseJsonDataUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ThreePartBindRegFragment extends RootFragment implements View.OnClickListener {

    /**
     * These third-party credentials are copied from the arguments in onInit and forwarded
     * unchanged in the registration request.
     */
    private String mToken;
    private String mRefreshToken;
    private String mSiteId;
    private String mOpentId;
    private String mSecret;
    private String mNick;
    /**
     * Comes only from the "phone" argument; getCode calls equals on it, so that argument must be
     * supplied.
     */
    private String mPhoneNum;
    private EditText mCodeText;
    private EditText mPasswordText;
    private EditText mNicknameText;
    private TextView mDoneBtn;
    private TextView mGetCodeBtn;
    private TextView mPhoneRegHint;
    /**
     * Shown while the SMS request runs and dismissed in its success callback.
     */
    protected ProgressDialog mRegDialog;

    private String mSmsCode;
    private String mPassword;
    private TextView regGuideText;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        mContentView = inflater.inflate(R.layout.fragment_three_part_reg, group, false);
        return mContentView;
    }

    @Override
    protected void onInit() {
        // The host activity must be an AppCompatActivity for this cast to succeed.
        ActionBar actionBar =((AppCompatActivity) getActivity()).getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(getString(R.string.bind_phone_title));
        }
        Bundle bundle = getArguments();
        if(bundle != null){
            mPhoneNum = bundle.getString("phone");
            mToken = bundle.getString("token");
            mRefreshToken = bundle.getString("refreshToken");
            mSiteId = bundle.getString("siteid");
            mOpentId = bundle.getString("openid");
            mSecret = bundle.getString("secret");
            mNick   = bundle.getString("nick");
        }
        // onTick writes to mGetCodeBtn, which is assigned only in onFindViews, so the views must
        // be found before the first tick is delivered.
        mCountDownTimer.start();
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        mNicknameText = (EditText) mContentView.findViewById(R.id.login_user);
        // The nickname field starts with the "nick" argument; regByPhone later reads whatever the
        // user left in it.
        mNicknameText.setText(mNick);
        mCodeText = (EditText) mContentView.findViewById(R.id.sms);
        mPasswordText = (EditText) mContentView.findViewById(R.id.login_password);
        mGetCodeBtn = (TextView) mContentView.findViewById(R.id.get_sms);
        mContentView.findViewById(R.id.regHint_tv).setVisibility(View.GONE);
        mDoneBtn = (TextView) mContentView.findViewById(R.id.done);
        mPhoneRegHint = (TextView) mContentView.findViewById(R.id.code_input_hint_tv);
        // The hint text is formatted with the phone number the code is sent to.
        mPhoneRegHint.setText(getString(R.string.phone_reg_hint, mPhoneNum));
        super.onFindViews();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        mGetCodeBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        super.onBindListener();
    }

    /**
     * There is no phone input on this screen, so these checks validate the "phone" argument rather
     * than anything the user typed.
     */
    private void getCode() {
        final Context context = getActivity();
        if (context != null) {
            if (mPhoneNum.equals("")) {
                Toast.makeText(context, R.string.hint_input_phone, Toast.LENGTH_SHORT).show();
            } else if (FormValidationUtil.vPhone(mPhoneNum) == FormValidationUtil.ValidateMsg.PHONE_NUM_ERROR) {
                Toast.makeText(context, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is indeterminate and cancelable, so the user can close it while the
                // request keeps running.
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
                                // The dialog is dismissed before the status check, so it closes
                                // whatever the server returns.
                                mRegDialog.dismiss();
                                int status = data.getStatus();
                                JSONObject result = data.getResult();
                                // optString yields an empty string when "errormsg" is missing, and
                                // that empty text is what the non-200 toast shows.
                                String errormsg = result.optString("errormsg");
                                if (status == 200) {
                                    Toast.makeText(context, R.string.sms_is_sent_out, Toast.LENGTH_SHORT).show();
                                    mGetCodeBtn.setEnabled(false);
                                    mGetCodeBtn.setBackgroundResource(R.drawable.button);
                                    mGetCodeBtn.setTextColor(getResources().getColor(R.color.common_gray));
                                    // Calling start again restarts the full 60-second window from
                                    // this moment.
                                    mCountDownTimer.start();
                                } else {
                                    Toast.makeText(context, errormsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }), url, params);
            }
        }
    }

    /**
     * CountDownTimer
     *
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {

        // The timer runs for 60000 ms and ticks every 1000 ms. The seconds shown come from integer
        // division, for example 59400 / 1000 shows 59.
        @Override
        public void onTick(long millisUntilFinished) {

            // The button is disabled on every tick. Colour and text are updated only while an
            // activity is attached, because both need its resources.
            Activity context = getActivity();
            mGetCodeBtn.setEnabled(false);
            mGetCodeBtn.setBackgroundResource(R.drawable.button);
            if (context != null) {
                mGetCodeBtn.setTextColor(context.getResources().getColor(R.color.common_gray));
                String temptext = context.getString(
                        R.string.get_sms_again, millisUntilFinished / 1000);
                mGetCodeBtn.setText(temptext);
            }
        }

        @Override
        public void onFinish() {

            mGetCodeBtn.setEnabled(true);
            mGetCodeBtn.setText(R.string.get_sms_again_enable);
            mGetCodeBtn.setBackgroundResource(R.drawable.button_pressed);
            Activity context = getActivity();
            if (context != null) {
                mGetCodeBtn.setTextColor(context.getResources().getColor(R.color.common_white));
            }

        }

    };

    private void regByPhone() {
        final RootActivity activity = (RootActivity) getActivity();

        mSmsCode = mCodeText.getText().toString().trim();
        // The trimmed code must be exactly 5 characters. For example "1234" or "123456" only shows
        // the length error.
        if (mSmsCode.length() != 5) {
            Toast.makeText(getActivity(), R.string.code_length_error, Toast.LENGTH_SHORT).show();
        } else {
            // The edited nickname replaces the value that came from the arguments.
            mNick = mNicknameText.getText().toString().trim();
            mPassword = mPasswordText.getText().toString().trim();
            if (TextUtils.isEmpty(mNick)) {
                Toast.makeText(getActivity(), R.string.hint_input_nickname,
                        Toast.LENGTH_SHORT).show();
            } else if (mPassword.equals("")) {
                Toast.makeText(getActivity(), R.string.hint_input_password,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Current Unix time in whole seconds, cast to int and turned into text.
                long stime = System.currentTimeMillis() / 1000;//get system time
                String preBarecod = Integer.toString((int) stime);
                // With a password of abc and 12345 seconds, this gives "12345|abc", which goes to
                // RsaUtil.encryptByPublic; its result is sent as "pwd".
                String barecod = preBarecod + "|" + mPassword;
                final String rsaCodePwd = RsaUtil.encryptByPublic(barecod);
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", mPhoneNum);
                params.put("code", mSmsCode);
                params.put("token", mToken);
                params.put("refreshToken", mRefreshToken);
                params.put("siteid", mSiteId);
                params.put("openid", mOpentId);
                params.put("secret", mSecret);
                params.put("nick", mNick);
                params.put("pwd", rsaCodePwd);
                activity.commitChange(AppConfig.getRegByPhoneUrl(), params, new RootActivity.ResultCallback() {
                    @Override
                    public void onResult(JSONObject json, int status) {
                        if (status == 200) {
                            // optBoolean yields false when "FirstLogin" is missing. When it is
                            // true, the guide activity opens before the login is finished here.
                            boolean isFirstLogin = json.optBoolean("FirstLogin");
                            if(isFirstLogin){
                                RegGuideActivity.showActivity(activity,true);
                            }
                            // Login data is parsed and the status saved before listeners are
                            // notified. The result is then set to RESULT_OK and the activity
                            // finishes. Any status other than 200 changes nothing here.
                            ParseJsonDataUtil.parseLoginData(json, activity);
                            RecipeApplication.settings.setLoginStatus(true);
                            Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();
                            LoginActivity.notifyLoginStatusChanged(activity);
                            activity.setResult(Activity.RESULT_OK);
                            FixLoginDataUtil.setFixStatus(activity, true);
                            activity.finish();
                        }
                    }

                    // A cancelled request leaves the screen as it is.
                    @Override
                    public void onCancelled(JSONObject json, int status) {
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from reaching views after the fragment is destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                regByPhone();
                break;
            case R.id.get_sms:
                getCode();
                break;
        }
    }
}
