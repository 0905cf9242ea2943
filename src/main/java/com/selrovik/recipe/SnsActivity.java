/*
 * Lists two share sites, each labelled bound or unbound, and toggles the binding on a tap. A bound
 * site asks the server to delete its sync info. An unbound one starts that site's sign-in: Tencent
 * login for QQ Weibo, Weibo SSO for Sina. The resulting openid and token then go to the server. A
 * successful server call refreshes the user info, and the user-info observer redraws both labels.
 * onActivityResult passes results to both SDKs, since their sign-ins return through it.
 */
package com.selrovik.recipe;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.util.UserUtil;
import com.selrovik.recipe.util.WeiboAccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Binds the user's accounts on other sites (Sina Weibo, QQ Weibo) for sharing. An unbound site
 * signs in there and hands its token to the server; a bound one is unbound. A sign-in that does not
 * end is told on the screen.
 */
public class SnsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * QQ Weibo's site id, used for the bound check and both server calls; Sina's comes from
     * SiteType.
     */
    private static final int SITE_QWEIBO = 2;

    /**
     * Kept from the Sina sign-in so onActivityResult can pass it the result; null until the first
     * Sina tap.
     */
    private SsoHandler mSsoHandler;
    /**
     * Registered in onInitViewData and unregistered in onDestroy, so it only redraws while the
     * screen exists.
     */
    private final DataSetObserver mUserObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showSites();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        findViewById(R.id.sns_sina).setOnClickListener(this);
        findViewById(R.id.sns_qweibo).setOnClickListener(this);
        UserUtil.registerUserInfoObserver(mUserObserver);
        showSites();
    }

    @Override
    protected void onDestroy() {
        UserUtil.unRegisterUserInfoObserver(mUserObserver);
        super.onDestroy();
    }

    private void showSites() {
        showSite(R.id.sns_sina, SiteType.SINA_WEIBO.id, R.string.share_site_weibo);
        showSite(R.id.sns_qweibo, SITE_QWEIBO, R.string.sns_qweibo);
    }

    private void showSite(int viewId, int site, int nameRes) {
        // Read on every redraw, so the label follows the latest user info.
        boolean bound = RecipeApplication.instance.isAccountBound(site);
        ((TextView) findViewById(viewId)).setText(getString(R.string.sns_site, getString(nameRes),
                getString(bound ? R.string.sns_bound : R.string.sns_unbound)));
    }

    @Override
    public void onClick(View v) {
        // Any view other than sns_sina counts as QQ Weibo; only these two views get this listener.
        final int site = v.getId() == R.id.sns_sina ? SiteType.SINA_WEIBO.id : SITE_QWEIBO;
        if (RecipeApplication.instance.isAccountBound(site)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("siteid", String.valueOf(site));
            send(Config.getAccountDeleteUserSyncInfoApi(), params);
        } else if (site == SITE_QWEIBO) {
            Tencent.createInstance(null, this).login(this, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject json = (JSONObject) response;
                    bind(site, json.optString("openid"), json.optString("access_token"));
                }

                @Override
                public void onCancel() {
                    showNotDone();
                }
            });
        } else {
            mSsoHandler = WeiboAccessTokenKeeper.requestAccessToken(this, new WeiboAccessTokenKeeper.OnRequestCompleteListener() {
                @Override
                public void onSuccess(Oauth2AccessToken token) {
                    // Sina's uid is sent in the openid field.
                    bind(site, token.getUid(), token.getToken());
                }

                @Override
                public void onFail(String msg) {
                    showNotDone();
                }
            });
        }
    }

    /**
     * Nothing in this screen hides the note again once it is shown.
     */
    private void showNotDone() {
        TextView state = (TextView) findViewById(R.id.sns_state);
        state.setText(R.string.third_login_not_done);
        state.setVisibility(View.VISIBLE);
    }

    private void bind(int site, String openid, String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("siteid", String.valueOf(site));
        params.put("openid", openid);
        params.put("token", token);
        send(Config.getAccountSetAccessTokenApi(), params);
    }

    private void send(String url, HashMap<String, String> params) {
        commitChange(url, params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    Toast.makeText(SnsActivity.this, result.optString("errormsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The labels aren't redrawn here; they change when mUserObserver is told the user
                // info changed.
                UserUtil.updateUserInfoData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-null only after a Sina sign-in has been started.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Every result also goes to Tencent, with no listener given here.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }
}
