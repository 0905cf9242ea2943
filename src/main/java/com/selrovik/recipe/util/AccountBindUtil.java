/*
 * Handles third-party login. loginQQ opens the SDK's login and passes the returned openid and
 * access token to bindNickNameV4, which posts them to the bind-status API and acts on the answer.
 * A 200 answer logs the user in and closes the activity, 201 opens registration with the token,
 * and any other answer shows the server's message. mLoginTask keeps the last request so
 * isLoginTaskQuit can tell whether one is still running.
 */
package com.selrovik.recipe.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RegActivity;
import com.selrovik.recipe.config.Config;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logs in through a third party (QQ, WeChat, Weibo): the third party's token is sent to the server,
 * which logs in the account bound to it, or asks for a phone to bind.
 */
public class AccountBindUtil {
    /**
     * Site ids, sent as siteid and passed on to registration.
     */
    public static final int SITE_QQ = 2;
    public static final int SITE_WEIBO = 3;
    public static final int SITE_WECHAT = 8;

    private static final AccountBindUtil sInstance = new AccountBindUtil();

    /**
     * Only the latest request is kept; a new login replaces it.
     */
    private HttpTask mLoginTask;

    public static AccountBindUtil getInstance() {
        return sInstance;
    }

    /**
     * true when no third-party login is running.
     */
    public boolean isLoginTaskQuit() {
        // Compares the AsyncTask status, so a task that was created but has not finished counts as
        // running.
        return mLoginTask == null || mLoginTask.getStatus() == android.os.AsyncTask.Status.FINISHED;
    }

    public void loginQQ(final Activity activity) {
        Tencent.createInstance(null, activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                // The openid is sent both as uid and as openid.
                bindNickNameV4(activity, SITE_QQ, json.optString("openid"), json.optString("access_token"), json.optString("openid"));
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, R.string.third_login_not_done, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loginWithWechat(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.third_login_not_done, Toast.LENGTH_SHORT).show();
        }
    }

    public void bindNickNameV4(Activity activity, int site, String uid, String token, String openid) {
        // No refresh token and no code.
        bindNickNameV4(activity, site, uid, token, openid, null, null);
    }

    /**
     * Logs in with a third party's token (or WeChat's code).
     */
    public void bindNickNameV4(final Activity activity, final int site, String uid, final String token, final String openid,
                               final String refreshToken, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Null values are sent as empty strings, so every key is always present.
        params.put("siteid", String.valueOf(site));
        params.put("uid", uid == null ? "" : uid);
        params.put("token", token == null ? "" : token);
        params.put("openid", openid == null ? "" : openid);
        params.put("code", code == null ? "" : code);
        mLoginTask = new HttpTask().setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                JSONObject result = data.getResult();
                // 200: the answer holds the login data, which ParseJsonDataUtil stores before
                // others are told the login changed.
                if (data.getStatus() == 200) {
                    ParseJsonDataUtil.parseLoginData(result, activity);
                    Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();
                    LoginActivity.notifyLoginStatusChanged(activity);
                    activity.finish();
                } else if (data.getStatus() == 201) {
                    Bundle bundle = new Bundle();
                    bundle.putString("siteid", String.valueOf(site));
                    bundle.putString("token", token);
                    bundle.putString("refreshToken", refreshToken);
                    bundle.putString("openid", openid);
                    activity.startActivity(new Intent(activity, RegActivity.class).putExtras(bundle));
                } else {
                    // Any other status shows the server's errormsg.
                    Toast.makeText(activity, result.optString("errormsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Caching is off so each login asks the server anew.
        mLoginTask.setCacheEnable(false);
        TaskUtil.startTask(activity, null, TaskUtil.Type.commit, mLoginTask, Config.getPassportBindConnectStatusApi(), params);
    }

    /**
     * Hands the activity result to the Tencent SDK so a QQ login started from that activity can
     * complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }
}
