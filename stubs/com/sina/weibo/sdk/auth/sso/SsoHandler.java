// Stand-in for the Sina Weibo SDK (not served): Weibo sign-in is not available here, so every
// attempt reports that it was not done.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
