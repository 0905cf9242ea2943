/*
 * One page of the registration guide that binds a phone number to the current account. The user
 * requests an SMS code through getCode, which starts a 60-second background countdown that reports
 * through mHandler to handlerCallBack, then submits the phone and the code through bindPhone. The
 * host activity must implement RegGuidePreferenceFragment.FragmentSelectListener, and it is told
 * to close the page when the close button is pressed or the binding succeeds. The shared
 * reg_guide_preference_layout is reused, with its bind section made visible and its texts
 * replaced.
 */
package com.selrovik.recipe.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.selrovik.common.HandlerCallBack;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.FormValidationUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.UserUtil;
import com.hd.net.api.base.Requests;
import com.ykcloud.api.sdk.ApiClient;
import com.ykcloud.api.sdk.base.ApiCallback;
import com.ykcloud.api.sdk.base.ApiResponse;

import java.util.HashMap;

public class RegGuideBindPhoneFragment extends RootFragment implements View.OnClickListener, HandlerCallBack {
    /**
     * Created in onInit and set to null in onDestroy; the countdown thread reads it on every tick
     * and sends nothing once it is null.
     */
    private Utility.BaseHandler mHandler;

    private LoadingLayout mLoadingLayout;
    private TextView mGuideTitle;
    private ImageView mCloseBtn;
    private TextView mNextStep;
    private EditText mInputPhoneET;
    private EditText mInputCodeET;
    private TextView mReSendCodeTv;
    private View bindLayout;
    private RegGuidePreferenceFragment.FragmentSelectListener mOnGuidePageChangeInteface;
    /**
     * Holds whichever progress dialog is current, for either the code request or the bind request;
     * the request callbacks dismiss it.
     */
    protected ProgressDialog mRegDialog;
    /**
     * Set from the phone field by both getCode and bindPhone, and read later by the bind success
     * callback to update the cached user.
     */
    private String phoneNum;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reg_guide_preference_layout, container, false);
    }


    @Override
    protected void onInit() {
        super.onInit();
        // Casts the host activity, so a host that does not implement the listener throws
        // ClassCastException here.
        mOnGuidePageChangeInteface = (RegGuidePreferenceFragment.FragmentSelectListener) getActivity();
        mHandler = new Utility.BaseHandler(this);
    }


    @Override
    protected void onFindViews() {
        super.onFindViews();
        bindLayout = mContentView.findViewById(R.id.bind_layout);
        // The layout is shared with other guide pages, so the bind section is shown explicitly and
        // the loading spinner is stopped.
        bindLayout.setVisibility(View.VISIBLE);
        mLoadingLayout = (LoadingLayout) mContentView.findViewById(R.id.loading_frame);
        mLoadingLayout.stopLoading();
        
        mGuideTitle = (TextView) mContentView.findViewById(R.id.guide_title);
        mCloseBtn = (ImageView) mContentView.findViewById(R.id.close_btn);
        mNextStep = (TextView) mContentView.findViewById(R.id.to_next_step);

        mInputPhoneET = (EditText) mContentView.findViewById(R.id.phone_input);
        mInputCodeET = (EditText) mContentView.findViewById(R.id.code_input);
        mReSendCodeTv = (TextView) mContentView.findViewById(R.id.resend_code_tv);
    }

    @Override
    protected void onInitViewData() {
        mGuideTitle.setText(getString(R.string.reg_guide_bind_phone));
        mNextStep.setText(getString(R.string.binding_phone_ok));
        super.onInitViewData();
    }

    /**
     * Runs off the UI thread and only posts messages: "what" 0 with arg1 set to the seconds left,
     * about once a second, then "what" 1 when the count ends.
     */
    class CodeCountdownRunnable implements Runnable {

        @Override
        public void run() {
            // The count drops before each message is sent, so arg1 runs from 59 down to 0 over 60
            // messages, about one minute.
            int s = 60;
            while (s > 0) {
                s -= 1;
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = s;
                // Copied to a local, so onDestroy setting mHandler to null between the check and
                // the send cannot cause a NullPointerException.
                Utility.BaseHandler handler = mHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Utility.BaseHandler handler = mHandler;
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }

    }

    private void getCode() {
        phoneNum = mInputPhoneET.getText().toString().trim();
        // An empty field and an invalid number get separate toasts, and neither sends a request.
        if (phoneNum.equals("")) {
            Toast.makeText(getActivity(), R.string.hint_input_phone, Toast.LENGTH_SHORT).show();
        } else if (FormValidationUtil.vPhone(phoneNum) == FormValidationUtil.ValidateMsg.PHONE_NUM_ERROR) {
            Toast.makeText(getActivity(), R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
        } else {
            mRegDialog = ProgressDialog.show(getActivity(), "",
                    getString(R.string.get_sms_auth), true, true);
            String code_url = AppConfig.getSmsCodeUrl();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", phoneNum);
            // The request carries the app's current sign as usersign, together with the user id.
            params.put("usersign", RecipeApplication.instance.getSign());
            params.put("uid", "" + RecipeApplication.instance.getUserId());
            Requests.UrlParamsRequest request = new Requests.UrlParamsRequest(code_url, params);
            ApiClient.execute(request, new ApiCallback(request) {

                @Override
                public void onSuccess(ApiResponse response) {
                    mRegDialog.dismiss();
                    Toast.makeText(getActivity(),
                            R.string.sms_is_sent_out, Toast.LENGTH_SHORT).show();
                    // Resend stays disabled until the countdown's "what" 1 message enables it
                    // again.
                    mReSendCodeTv.setEnabled(false);
                    new Thread(new CodeCountdownRunnable()).start();
                }

                @Override
                public void onFailure(ApiResponse response) {
                    mRegDialog.dismiss();
                    if (result.getCode() == 210) {
                        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(), result.getDesc(), R.string.cancel, R.string.go_to_login);
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(getActivity(), result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onJsonResponse(JsonObject jr) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Next step submits the binding, and close only notifies the host, if there is one.
        switch (v.getId()) {
            case R.id.to_next_step:
                bindPhone();
                break;
            case R.id.close_btn:
                if (mOnGuidePageChangeInteface != null)
                    mOnGuidePageChangeInteface.onBindPhonePageClosed();
                break;
            default:
                break;
        }
    }

    @Override
    public void handlerCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                // countdown until the code can be requested again
                mReSendCodeTv.setText(getString(R.string.get_sms_again, msg.arg1));
                break;
            case 1:
                mReSendCodeTv.setEnabled(true);
                mReSendCodeTv.setText(R.string.get_sms_again_enable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mCloseBtn.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        mReSendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            getCode();
            }
        });
    }

    private void bindPhone() {
        // The phone is read again here rather than taken from getCode, so the number bound is
        // whatever the field holds now. Only emptiness is checked, not the format.
        phoneNum = mInputPhoneET.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum))
            Toast.makeText(getActivity(), R.string.hint_input_phone, Toast.LENGTH_SHORT).show();
        else {
            String vcode = mInputCodeET.getText().toString().trim();
            // The code must be exactly 5 characters after trimming; for example, "1234 " becomes
            // "1234" and is rejected.
            if (vcode.length() != 5) {
                Toast.makeText(getActivity(),
                        R.string.code_length_error, Toast.LENGTH_SHORT).show();
            } else {
                mRegDialog = ProgressDialog.show(getActivity(), "",
                        getString(R.string.bind_loading), true, true);
                String url = AppConfig.getBindPhoneUrl();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", phoneNum);
                params.put("code", vcode);
                // This request sends the sign under the key "sign", while the code request sends
                // it as "usersign".
                params.put("sign", RecipeApplication.instance.getSign());
                params.put("uid", "" + RecipeApplication.instance.getUserId());
                HttpTask httpTask = new HttpTask().setHttpRequestListener(new HttpTask.HttpRequestListener() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void success(HttpJSONData data) {
                        mRegDialog.dismiss();
                        int status = data.getStatus();
                        // The server's errormsg text is shown on success and on failure alike.
                        String msg = data.getResult().optString("errormsg");
                        // On status 200 the cached user's mobile is updated before
                        // UserUtil.updateUserInfoData runs, and then the host is told to close the
                        // page.
                        if (status == 200) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            UserInfoData userInfoData = UserUtil.mUserInfoData;
                            if (userInfoData != null)
                                userInfoData.setMobile(phoneNum);
                            UserUtil.updateUserInfoData();
                            if (mOnGuidePageChangeInteface != null)
                                mOnGuidePageChangeInteface.onBindPhonePageClosed();
                        } else {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // TaskUtil runs the request, and the listener above receives the result.
                TaskUtil.startTask(getActivity(), null, httpTask, url, params);
            }
        }
    }
}
