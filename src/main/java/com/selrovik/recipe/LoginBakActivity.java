/*
 * Signs a user in by name and password, or through third-party account binding, and closes once
 * login succeeds. On init it registers a global receiver for login-status changes and a local
 * receiver for third-party results. It also asks the server for its time so the password payload
 * can carry a server-aligned timestamp. The login button validates both fields and starts one
 * HttpTask, whose LoginCallback parses the reply, stores the user name, broadcasts the change and
 * finishes. Both receivers are unregistered in onDestroy.
 */
package com.selrovik.recipe;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.RsaUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.stat.ActivityTracker;
import com.selrovik.recipe.util.AccountBindUtil;
import com.selrovik.recipe.util.CookieUtil;
import com.selrovik.recipe.util.FixLoginDataUtil;
import com.selrovik.recipe.util.ParseJsonDataUtil;
import com.selrovik.recipe.util.WeiboAccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBakActivity extends RootActivity implements View.OnClickListener {
    private EditText mLoginUserText;
    private EditText mLoginPassword;
    private ProgressDialog mLoginDialog;
    private HttpTask mLoginTask;
    private String user;
    private IntentFilter mLoginFilter;
    private BroadcastReceiver mLoginStatesReceiver;
    /**
     * Seconds to add to the phone clock to match the server, set by doAdjustPhoneTime; it stays 0
     * until that request succeeds, so an early login uses the raw phone time.
     */
    private long mTimeGap;

    public static final int REGISTER_REQUEST = 2;

    public static final String LOGIN_TEXT = "login_text";

    public static final String WECHAT_RECIVER_ACTION = "com.selrovik.recipe.weichat_login";

    private IntentFilter mWechatFilter;
    private AccountBindUtil mAbUtil = AccountBindUtil.getInstance();

    private SsoHandler mSsoHandler;

    /**
     * A non-empty "wechat_access_url" extra is passed as the last argument to bindNickNameV4 with
     * 8; without it, the LOGIN_TEXT extra is copied into the user-name field.
     */
    private BroadcastReceiver mWeiChatLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String code = (String) bundle.get("wechat_access_url");
                if (!TextUtils.isEmpty(code)) {
                    mAbUtil = AccountBindUtil.getInstance();
                    mAbUtil.bindNickNameV4(LoginBakActivity.this, 8, null, null, null, null, code);
                } else {
                    user = bundle.getString(LOGIN_TEXT);
                    if (mLoginUserText != null) {
                        mLoginUserText.setText(user);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onInit() {
        super.onInit();
        initLoginStateReceiver();
        // Null when the intent has no extras; onFindViews treats an empty user as a request to
        // show the saved login name.
        user = getIntent().getExtras() == null ? null : getIntent().getExtras().getString(LOGIN_TEXT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.activity_login);
            getSupportActionBar().setIcon(R.drawable.ic_main_logo);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mWechatFilter = new IntentFilter();
        mWechatFilter.addAction(WECHAT_RECIVER_ACTION);
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process reach mWeiChatLoginReceiver; onDestroy unregisters it the same way.
        LocalBroadcastManager.getInstance(this).registerReceiver(mWeiChatLoginReceiver, mWechatFilter);
        // The time request runs as a task that doLogin never waits for, so a very quick submit
        // still uses a gap of 0.
        doAdjustPhoneTime();
    }

    /**
     * Listens for the action that notifyLoginStatusChanged sends and closes this screen only if
     * settings then report a logged-in user, so a logout broadcast leaves it open.
     */
    private void initLoginStateReceiver() {
        mLoginFilter = new IntentFilter();
        mLoginFilter.addAction("com.selrovik.action.LOGIN_STATUS_CHANGED");
        mLoginStatesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (RecipeApplication.settings.isLogin()) {
                    finish();
                }
            }
        };
        registerReceiver(mLoginStatesReceiver, mLoginFilter);
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        mLoginUserText = (EditText) findViewById(R.id.login_user);
        mLoginPassword = (EditText) findViewById(R.id.login_password);
        TextView loginSelrovik = (TextView) findViewById(R.id.login_selrovik);
        TextView loginWithQq = (TextView) findViewById(R.id.login_with_qq);
        TextView loginWithWeibo = (TextView)  findViewById(R.id.login_with_weibo);
        TextView loginWithWx = (TextView) findViewById(R.id.login_with_wx);
        TextView forgetPassword = (TextView) findViewById(R.id.forget_password);
        TextView registerUser = (TextView) findViewById(R.id.register);

        registerUser.setOnClickListener(this);
        loginSelrovik.setOnClickListener(this);
        loginWithQq.setOnClickListener(this);
        loginWithWeibo.setOnClickListener(this);
        loginWithWx.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        // An empty user, whether from missing extras or an empty LOGIN_TEXT, falls back to the
        // name saved after the last successful login.
        user = TextUtils.isEmpty(user) ? RecipeApplication.settings.getLoginUserName() : user;
        mLoginUserText.setText(user);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //需要添加此句，否则不会更新Intent
        setIntent(intent);
        // Without a LOGIN_TEXT extra this sets null, which clears the field instead of restoring
        // the saved name.
        user = getIntent().getExtras() == null ? null : getIntent().getExtras().getString(LOGIN_TEXT);
        if (mLoginUserText != null) {
            mLoginUserText.setText(user);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.register:
                intent.setClass(this, RegActivity.class);
                startActivityForResult(intent, REGISTER_REQUEST);
                break;
            case R.id.login_selrovik:
                // Ignores the click while an earlier login task is pending or running and not
                // cancelled, so repeated taps cannot start parallel requests; a finished or
                // cancelled task allows a new attempt.
                if (mLoginTask != null && mLoginTask.getStatus() != AsyncTask.Status.FINISHED && !mLoginTask.isCancelled()) {
                    break;
                }

                // Both values are trimmed, so input of only spaces counts as empty; the checks
                // report both-empty first, then the name, then the password, focusing the field at
                // fault.
                String userText = mLoginUserText.getText().toString().trim();
                String psdText = mLoginPassword.getText().toString().trim();
                if (TextUtils.isEmpty(userText) && TextUtils.isEmpty(psdText)) {
                    Toast.makeText(this, R.string.login_name_and_pwd_empty, Toast.LENGTH_SHORT).show();
                    break;
                } else if (TextUtils.isEmpty(userText)) {
                    Toast.makeText(this, R.string.login_name_empty, Toast.LENGTH_SHORT).show();
                    mLoginUserText.requestFocus();
                    break;
                } else if (TextUtils.isEmpty(psdText)) {
                    Toast.makeText(this, R.string.login_psd_empty, Toast.LENGTH_SHORT).show();
                    mLoginPassword.requestFocus();
                    break;
                }

                doLogin(userText, psdText);
                break;
            case R.id.login_with_qq:
                if(mAbUtil.isLoginTaskQuit()) {
                    mAbUtil.loginQQ(this);
                }
                break;
            case R.id.login_with_wx:
                if(mAbUtil.isLoginTaskQuit()) {
                    mAbUtil.loginWithWechat(this);
                }
                break;
            case R.id.login_with_weibo:
                if(mAbUtil.isLoginTaskQuit()) {
                    // The SsoHandler is kept so onActivityResult can hand it the authorization
                    // result; on success the token's uid and token go to bindNickNameV4 with 3,
                    // and a failure is ignored.
                    mSsoHandler = WeiboAccessTokenKeeper.requestAccessToken(this, new WeiboAccessTokenKeeper.OnRequestCompleteListener() {
                        @Override
                        public void onSuccess(Oauth2AccessToken token) {
                            mAbUtil.bindNickNameV4(LoginBakActivity.this, 3, token.getUid(), token.getToken(), token.getUid());
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
                }
                break;
            case R.id.forget_password:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.recipe-site.example/api/forget.php"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    protected void doAdjustPhoneTime() {
        String url = AppConfig.getServerTimeUrl();
        TaskUtil.startTask(this, null, new HttpTask().setHttpRequestListener(new HttpTask.HttpRequestListener(){
            @Override
            public void success(HttpJSONData data) {
                try {
                    int status = data.getStatus();
                    JSONObject results = data.getResult();
                    if (status == 200) {
                        long serverTime = results.getLong("time");
                        long phoneTime = System.currentTimeMillis()/1000;
                        mTimeGap = serverTime - phoneTime;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }), url);
    }

    public void doLogin(final String userName, final String pwd) {
        mLoginDialog = ProgressDialog.show(this, "", getString(R.string.network_loading), true, true);
        mLoginDialog.setCanceledOnTouchOutside(false);

        String url = AppConfig.getLoginUrl();
        HashMap<String, String> params = new HashMap<>();

        // Server-aligned seconds as a decimal string: a phone at 4990 s with a gap of 10 gives
        // "5000". It is joined to the password with "|" and passed through
        // RsaUtil.encryptByPublic.
        String time = Integer.toString((int) (System.currentTimeMillis() / 1000 + mTimeGap));
        params.put("name", userName);
        params.put("", RsaUtil.encryptByPublic(time + "|" + pwd));
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        mLoginTask = new HttpTask().setHttpRequestListener(new LoginCallback(userName));

        // ProgressDialog.show was called cancelable, so back cancels the dialog while outside
        // touches do not; cancelling also cancels mLoginTask, which lets the next click pass the
        // guard in onClick.
        mLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mLoginTask != null) {
                    mLoginTask.cancel(true);
                }
            }
        });

        TaskUtil.startTask(this, null, mLoginTask, url, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A successful registration ends this screen; any other result goes to AccountBindUtil
        // and, once a Weibo request has begun, to its SsoHandler, so their authorization flows can
        // finish.
        if (requestCode == REGISTER_REQUEST && resultCode == RESULT_OK) {
            finish();
        } else {
            mAbUtil.onActivityResult(requestCode, resultCode, intent);
            if(mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Keeps the name submitted for this attempt, so the stored login name is the one sent even if
     * the field changes while the request runs.
     */
    private class LoginCallback extends HttpTask.HttpRequestListener {
        private String userName;

        LoginCallback(String userName) {
            this.userName = userName;
        }

        @Override
        public void start() {
        }

        @Override
        public void cancel(HttpJSONData data) {
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }
        }

        @Override
        public void success(HttpJSONData data) {
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }
            HashMap<String, String> params = new HashMap<>();

            try {
                int status = data.getStatus();
                JSONObject results = data.getResult();
                if (status == 200) {
                    // The reply is parsed before the uid is read for tracking and before
                    // notifyLoginStatusChanged, whose global broadcast also reaches this screen's
                    // own status receiver.
                    ParseJsonDataUtil.parseLoginData(results,LoginBakActivity.this);
                    params.put("uid", String.valueOf(RecipeApplication.settings.getUserId()));
                    RecipeApplication.settings.setLoginUserName(userName);
                    Toast.makeText(LoginBakActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                    notifyLoginStatusChanged(LoginBakActivity.this);
                    FixLoginDataUtil.setFixStatus(LoginBakActivity.this, true);
                    finish();
                    params.put("result", "login success");
                    ActivityTracker.trackEvent(LoginBakActivity.this, "", "", params);
                } else {
                    params.put("result", "login failed reason:" + results.getString("errormsg"));
                    ActivityTracker.trackEvent(LoginBakActivity.this, "", "", params);
                    Toast.makeText(LoginBakActivity.this, results.getString("errormsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                params.put("result", "login failed reason: 网络故障");
                ActivityTracker.trackEvent(LoginBakActivity.this, "", "", params);
                Toast.makeText(LoginBakActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Syncs the WebView cookies before announcing the change, then sends the global status
     * broadcast that initLoginStateReceiver listens for and a local "shopping_cart_refresh"
     * broadcast.
     */
    public static void notifyLoginStatusChanged(final Context context) {
        CookieUtil.syncWebviewCookie(context.getApplicationContext());

        Intent intent = new Intent();
        intent.setAction("com.selrovik.action.LOGIN_STATUS_CHANGED");
        context.sendBroadcast(intent);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent shoppingCartRefreshIntent = new Intent("shopping_cart_refresh");
        localBroadcastManager.sendBroadcast(shoppingCartRefreshIntent);
    }

    @Override
    protected void onDestroy() {
        // The status receiver is checked for null because it exists only after onInit has run.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWeiChatLoginReceiver);
        if (mLoginStatesReceiver != null) {
            unregisterReceiver(mLoginStatesReceiver);
        }
        super.onDestroy();
    }
}
