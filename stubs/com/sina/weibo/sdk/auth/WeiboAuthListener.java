// Stand-in for the Sina Weibo SDK (not served): hears how a Weibo sign-in ends.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();
}
