/*
 * Subclasses RootFragment and overrides the content-view hook to return null instead of inflating
 * a layout of its own.
 */
package com.selrovik.recipe.login;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrovik.common.util.FormValidationUtil;
import com.selrovik.common.util.ImageLoaderCallBack;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.NetUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.fragment.RootFragment;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginBindPhoneFragment extends RootFragment implements View.OnClickListener {

    private EditText mPhoneNumEdit;

    private EditText mVerifyCodeEdit;

    private Button mNextStepBtn;

    private ImageView mVerifyCodeImage;

    /**
     * Both values are read from the inputs on each submit; the result callback reports the phone
     * number from the most recent submit.
     */
    private String mPhoneNum;
    private String mVerifyCode;

    /**
     * Holds the host activity itself, cast in onInit; it stays null only when no activity was
     * attached at that moment.
     */
    private BindAccountExistListener mOnBindAccountExistInterface;

    /**
     * The bitmap from the last successful code load, handed back to the image loader on each
     * refresh.
     */
    private Bitmap mVerifyBitmap;
    /**
     * Sent with the bind request as a string, so with no "siteid" argument it goes out as "0".
     */
    private int mSiteId;

    /**
     * Implemented by the host activity, which decides the next step once the server reports
     * whether the phone number is already tied to an account.
     */
    public interface BindAccountExistListener {
        void accountExist(String phoneNum);

        void accountNotExist(String phoneNum);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        mContentView = inflater.inflate(R.layout.fragment_login_bind_phone, group, false);
        return mContentView;
    }

    @Override
    protected void onInit() {
        // The cast throws ClassCastException unless the host activity implements
        // BindAccountExistListener.
        mOnBindAccountExistInterface = (BindAccountExistListener) getActivity();
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        ActionBar actionBar =activity.getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(getString(R.string.bind_phone_title));
        }
        Bundle bundle = getArguments();
        if(bundle != null){
            // Falls back to 0 when the bundle has no "siteid" entry.
            mSiteId = bundle.getInt("siteid",0);
        }
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        mPhoneNumEdit = (EditText) mContentView.findViewById(R.id.phone_num_et);
        mVerifyCodeEdit = (EditText) mContentView.findViewById(R.id.verify_code_et);
        mNextStepBtn = (Button) mContentView.findViewById(R.id.next_step_btn);
        mVerifyCodeImage = (ImageView) mContentView.findViewById(R.id.verify_code_image);
        super.onFindViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void onInitViewData() {
        // Uses mVerifyCodeImage, so onFindViews must have assigned it before this runs.
        getVerifyCode();
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        mNextStepBtn.setOnClickListener(this);
        mVerifyCodeImage.setOnClickListener(this);
        super.onBindListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_code_image:
                getVerifyCode();
                break;
            case R.id.next_step_btn:
                bindMobile((RootActivity) getActivity());
                break;
        }
    }

    /*
     *get verify code;
     */
    private void getVerifyCode(){
        // Appending the current time in milliseconds gives every request a different URL.
        String url = AppConfig.getVerifyCodeUrl() + "&t="
                + System.currentTimeMillis();

        ImageLoaderUtilV2.instance.setImage(mVerifyCodeImage, mVerifyBitmap, url, 0, 0, 0, 0, true, new ImageLoaderCallBack() {
            @Override
            public void onLoadingComplete(boolean success, View view, String imageUri) {
                if (view != null) {
                    // The failure branch passes getActivity() to NetUtil, so it runs only while
                    // the fragment is still attached; a detached fragment takes this branch
                    // instead and shows no toast.
                    if (success || getActivity() == null) {
                        ImageView imageView = (ImageView) view;
                        if (imageView.getDrawable() != null) {
                            // The cast assumes the loader put a BitmapDrawable into the view.
                            mVerifyBitmap = ((BitmapDrawable) imageView.getDrawable())
                                    .getBitmap();
                        }
                    } else {
                        // Chooses between two messages: no network connection, or a failed refresh
                        // while the network is up.
                        if (!NetUtil.enable(getActivity())) {
                            Toast.makeText(view.getContext(), R.string.network_fail,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(view.getContext(), R.string.code_refresh_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }



    /*
     *Submit the phone number with the image verify code and report through the listener
     *whether the number already belongs to an account;
     */
    private void bindMobile(final RootActivity activity) {
        mPhoneNum = mPhoneNumEdit.getText().toString().trim();
        mVerifyCode = mVerifyCodeEdit.getText().toString().trim();

        // The checks run in this order: empty phone, badly formed phone, empty code. The first one
        // that fails shows its toast and no request is sent.
        if (mPhoneNum.equals("")) {
            Toast.makeText(getActivity(), R.string.hint_input_phone,
                    Toast.LENGTH_SHORT).show();
        } else if (FormValidationUtil.vPhone(mPhoneNum) == FormValidationUtil.ValidateMsg.PHONE_NUM_ERROR) {
            Toast.makeText(getActivity(), R.string.invalid_phone_number,
                    Toast.LENGTH_SHORT).show();

        } else if ("".equals(mVerifyCode)) {
            Toast.makeText(getActivity(), R.string.enter_validcode, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", mPhoneNum);
            params.put("valid_code", mVerifyCode);
            // Concatenating with "" turns the int into text, for example 0 becomes "0".
            params.put("siteid", mSiteId+"");
            activity.commitChange(AppConfig.getBindPhoneUrl(), params, new RootActivity.ResultCallback() {

                @Override
                public void onResult(JSONObject json, int status) {
                    if (status == 200) {

                        if (mOnBindAccountExistInterface != null) {
                            // optInt yields 0 when the key is missing; any value other than 1 or 2
                            // calls neither listener method.
                            int mobileStatus = json.optInt("mobileStatus");

                            if (mobileStatus == 1) { //A mobile ID has been associated with an account
                                mOnBindAccountExistInterface.accountExist(mPhoneNum);

                            } else if (mobileStatus == 2) { //mobile ID has not yet associated with an account
                                 mOnBindAccountExistInterface.accountNotExist(mPhoneNum);
                            }
                        }

                    } else {
                        // On any non-200 status the verify code image is reloaded so the user can
                        // retry; the URL carries a timestamp so a new code is fetched.
                        ImageLoaderUtilV2.instance.setImage(mVerifyCodeImage, null, AppConfig.getVerifyCodeUrl() + "&t="
                                + System.currentTimeMillis(), 0, 0, 0, 0, true, null);
                    }
                }

                // A cancelled request does nothing on this screen.
                @Override
                public void onCancelled(JSONObject json, int status) {
                }
            });

        }
    }
}
