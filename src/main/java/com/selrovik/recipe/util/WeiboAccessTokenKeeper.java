/*
 * Starts Weibo sign-in for an activity and turns its outcome into one of two listener calls. On
 * completion the listener gets a token built from the returned bundle; on cancel it gets a failure
 * message.
 */
package com.selrovik.recipe.util;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Gets a Weibo access token through the Weibo app.
 */
public class WeiboAccessTokenKeeper {

    public interface OnRequestCompleteListener {
        void onSuccess(Oauth2AccessToken token);

        void onFail(String msg);
    }

    /**
     * Starts the Weibo sign-in; the returned handler takes the activity's results.
     */
    public static SsoHandler requestAccessToken(Activity activity, final OnRequestCompleteListener listener) {
        // The handler is bound to this activity and is returned so the caller can keep it for the
        // results.
        SsoHandler handler = new SsoHandler(activity);
        handler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // Built from the bundle's "uid" and "access_token" values; a missing key makes
                // getString return null, and the token carries that null.
                listener.onSuccess(new Oauth2AccessToken(values.getString("uid"), values.getString("access_token")));
            }

            @Override
            public void onCancel() {
                // A cancel reaches the listener only as onFail with the fixed text "cancel".
                listener.onFail("cancel");
            }
        });
        return handler;
    }
}
